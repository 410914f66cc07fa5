/*
 * Splits the days after a start date into planning cycles of cycleLength days, separately for
 * procurement and production, pushing cycle starts past rest days. The constructor precomputes
 * both lists of cycle-start days. Cycle2Date and Date2Cycle then map between cycle index and date
 * for mode 0 (procurement) or 1 (production). They append further starts cycleLength days apart
 * when asked beyond the list, and those starts persist for later calls.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlanCycle {
    Date StartDate = new Date();
    Date EndDate = new Date();

    /**
     * Rest dates must be sorted ascending, because the constructor walks each list once. Matching
     * compares exact instants, so a rest date hits a day only if its time of day matches the start
     * date's.
     */
    List<Date> restProcurementDate;
    List<Date> restPlantDate;
    int cycleLength = 1;

    // 采购周期的第一天
    List<Calendar> firstProcurementDate = new ArrayList<Calendar>();
    // 生产制造周期的第一天
    List<Calendar> firstPlantDate = new ArrayList<Calendar>();

    @Override
    public String toString() {
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMdd");
        String string = "";
        string += "PlanCycle [StartDate=" + myfmt.format(StartDate) + ", EndDate=" + myfmt.format(EndDate)
                + ", restPlantDate=[";
        for (int i = 0; i < restPlantDate.size(); i++) {
            string += myfmt.format(restPlantDate.get(i)) + ", ";
        }
        string += "], restProcurementDate=[";
        for (int i = 0; i < restProcurementDate.size(); i++) {
            string += myfmt.format(restProcurementDate.get(i)) + ", ";
        }
        string += "]]";
        return string;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    /**
     * Example: start on the 1st, cycleLength 7, rest dates [1st, 9th]. The first loop moves the
     * start to the 2nd. The second loop records the 2nd, proposes the 9th, hits the rest day and
     * moves to the 10th, which the final add records, giving [2nd, 10th].
     */
    public PlanCycle(List<Date> restProcurementDate, List<Date> restPlantDate, Date startDate, Date endDate,
            int cycleLength) {
        super();
        this.restProcurementDate = restProcurementDate;
        this.restPlantDate = restPlantDate;
        this.cycleLength = cycleLength;
        this.StartDate = startDate;
        this.EndDate = endDate;

        Calendar currentDay = Calendar.getInstance();
        currentDay.setTime(startDate);
        Calendar restDate = Calendar.getInstance();

        int i = 0;
        int c = 0;
        // 寻找近期周期第一天
        for (; i < restProcurementDate.size(); i++) {
            // Stops at the first rest date still ahead; earlier rest dates are skipped, and one
            // equal to the current day pushes it a day later.
            restDate.setTime(restProcurementDate.get(i));
            c = currentDay.compareTo(restDate);

            if (c < 0) {
                break;
            } else if (c == 0) {
                currentDay.add(Calendar.DATE, 1);
            }
        }

        // 模拟日期移动过程
        while (i < restProcurementDate.size()) {
            restDate.setTime(restProcurementDate.get(i));
            // A proposed start that has reached or passed the next rest date slides one day and
            // consumes that rest date.
            if (currentDay.compareTo(restDate) >= 0) {
                currentDay.add(Calendar.DATE, 1);
                i++;

            } else {
                firstProcurementDate.add(currentDay);
                // Cloning keeps the recorded start unchanged while the next one is computed.
                currentDay = (Calendar) currentDay.clone();

                currentDay.add(Calendar.DATE, cycleLength);
            }
        }
        // The start pending when rest dates run out is always recorded, so the list is never empty
        // and Cycle2Date can read its last element.
        firstProcurementDate.add(currentDay);

        // 对生产日历重复上述过程
        currentDay = Calendar.getInstance();
        currentDay.setTime(startDate);
        restDate = Calendar.getInstance();
        i = 0;
        c = 0;
        // 寻找近期周期第一天
        for (; i < restPlantDate.size(); i++) {
            restDate.setTime(restPlantDate.get(i));
            c = currentDay.compareTo(restDate);

            if (c < 0) {
                break;
            } else if (c == 0) {
                currentDay.add(Calendar.DATE, 1);
            }
        }

        // 模拟日期移动过程
        while (i < restPlantDate.size()) {
            restDate.setTime(restPlantDate.get(i));
            if (currentDay.compareTo(restDate) >= 0) {
                currentDay.add(Calendar.DATE, 1);
                i++;
            } else {
                firstPlantDate.add(currentDay);
                currentDay = (Calendar) currentDay.clone();
                currentDay.add(Calendar.DATE, cycleLength);
            }
        }
        firstPlantDate.add(currentDay);
    }

    /**
     * Returns the start of cycle number Cycle, first extending the list until that index exists;
     * with starts [2nd, 10th] and cycleLength 7, Cycle 3 appends the 17th and 24th and returns the
     * 24th. A negative Cycle, or a mode other than 0 or 1, ends in an IndexOutOfBoundsException.
     */
    public Date Cycle2Date(int Cycle, int mode) {
        List<Calendar> firstDate = new ArrayList<Calendar>();

        if (mode == 0) { // 采购
            firstDate = firstProcurementDate;
        } else if (mode == 1) { // 制造
            firstDate = firstPlantDate;
        } else {
            System.out.println("mode error");
        }

        Calendar currentDay = firstDate.get(firstDate.size() - 1);
        for (int i = firstDate.size(); i <= Cycle; i++) {
            currentDay = (Calendar) currentDay.clone();
            currentDay.add(Calendar.DATE, cycleLength);
            firstDate.add(currentDay);
        }
        currentDay = firstDate.get(Cycle);
        return currentDay.getTime();
    }

    /**
     * Direction -1 returns the cycle whose start is at or before the date, and any other value
     * returns the following cycle. With starts [2nd, 10th], the 5th gives 0 or 1, and the 10th
     * grows the list by the 17th and gives 1 or 2.
     */
    public int Date2Cycle(Date theDate, int mode, int direction) {
        List<Calendar> firstDate = new ArrayList<Calendar>();
        List<Date> restDate = new ArrayList<Date>();

        if (mode == 0) { // 采购
            firstDate = firstProcurementDate;
            restDate = restProcurementDate;
        } else if (mode == 1) { // 制造
            firstDate = firstPlantDate;
            restDate = restPlantDate;
        } else {
            System.out.println("mode error");
        }

        Calendar theDay = Calendar.getInstance();
        theDay.setTime(theDate);

        // 给定日期早于第一个周期的起始日
        if (firstDate.get(0).after(theDay))
            return 0;

        // Finds the first start strictly after the date, so a date equal to a start counts as
        // inside that start's cycle.
        for (int i = 1; i < firstDate.size(); i++) {
            if (firstDate.get(i).after(theDay)) {
                if (direction == -1) {
                    return i - 1;
                } else {
                    return i;
                }
            }
        }

        // 给定日期晚于已有周期，向后扩展周期直至覆盖该日期
        Calendar currentDay = firstDate.get(firstDate.size() - 1);

        // Keeps appending until one start lies after the date, so the last index is the next
        // cycle.
        while (currentDay.compareTo(theDay) <= 0) {
            currentDay = (Calendar) currentDay.clone();
            currentDay.add(Calendar.DATE, cycleLength);
            firstDate.add(currentDay);
        }

        if (direction == -1) {
            return firstDate.size() - 2;
        } else {
            return firstDate.size() - 1;
        }
    }

}
