/*
 * Converts dates held as yyyyMMdd integers for a timeline: it lists every month of a range in a
 * given format, reformats one date, and counts the days between two dates.
 */
package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 时间轴设置时间格式
 *
 */
public class PP_Calendar extends AbstractCustomViewerAction{
	/**传入起止年月及需要的时间轴格式返回timesourcelist**/
	public String GetMonthSource(int VALIDDATE,int INVALIDDATE,String sFormat)throws ParseException{
		String sTempMonth= "";
		// 声明一个格式风格对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");  
		// 获取日期为DATE类型
		Date startDate = sdf.parse(VariantConvertor.toString(VALIDDATE));
		Date endDate = sdf.parse(VariantConvertor.toString(INVALIDDATE));	 
		// 得到Calendar实例
		Calendar start = Calendar.getInstance();
		start.setTime(startDate); 
		start.set(Calendar.DAY_OF_MONTH, 1);
		// 得到Calendar实例
		Calendar end = Calendar.getInstance();
		end.setTime(endDate);		
		//按传入的格式逐月拼接到结果字符串中
		SimpleDateFormat sSimDateFormat = new SimpleDateFormat(sFormat);
		
		// Months step from the first day of the start month, so the end's month is always in:
		// 20240115 to 20240310 with "yyyy-MM" gives "2024-01,2024-01;2024-02,2024-02;2024-03,2024-03".
		while(!start.after(end)){
			String sDate = sSimDateFormat.format(start.getTime());
			sTempMonth =sTempMonth + sDate+","+sDate+";";
			//月份加1
			start.add(Calendar.MONTH, 1);
		}
		
		// Removes the trailing ';'; if the start lies after the end the loop never runs and the
		// result is empty.
		if(sTempMonth.length()>0)
			sTempMonth = sTempMonth.substring(0, sTempMonth.length()-1);

		return sTempMonth;
	}
	
	/**将yyyyMMdd格式的整数日期按传入的格式转换为字符串**/
	public String FormatInttoDate(int DateValue,String sFormat)throws ParseException{

		// 声明一个格式风格对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");  
		// 获取日期为DATE类型
		Date resultDate = sdf.parse(VariantConvertor.toString(DateValue));

		// 得到Calendar实例
		Calendar resultCalendar = Calendar.getInstance();
		resultCalendar.setTime(resultDate); 
		//按传入的格式输出日期
		SimpleDateFormat sSimDateFormat = new SimpleDateFormat(sFormat);	
		return sSimDateFormat.format(resultCalendar.getTime());
	}
	
	//传入起止年月获取日历天数
    public int getDays(int VALIDDATE,int INVALIDDATE) throws ParseException{
    	// 声明一个格式风格对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");  
		// 获取日期为DATE类型
		Date startDate = sdf.parse(VariantConvertor.toString(VALIDDATE));
		Date endDate = sdf.parse(VariantConvertor.toString(INVALIDDATE));		
		// Truncated whole days, e.g. 20240101 to 20240103 gives 2, negative if the end is earlier;
		// a spring daylight-saving change inside the range makes one day 23 hours and can yield
		// one day less.
		int days = (int) ((endDate.getTime() - startDate.getTime())/(1000*3600*24));
		
    	return days;
    }

}
