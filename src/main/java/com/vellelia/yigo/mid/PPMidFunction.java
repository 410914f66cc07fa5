/*
 * Provides script-callable helpers that run SQL and document actions through a mid-tier context.
 * setMidContext stores the context that every other method dereferences, so it must be called
 * first. Query helpers build SQL text, read it through getResultSet and return one value, a joined
 * string or a role array, using an empty string when nothing is found; dbSQL and
 * clearSessionIDByUserCode write through executeUpdate. loadObject, saveObject and deleteObject
 * pass the context's current document to MidContextTool.
 */
package com.vellelia.yigo.mid;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.ICustomContextAction;
import com.vellelia.myerp.dev.mid.IMidContext;
import com.vellelia.myerp.dev.mid.MidContextTool;

import java.sql.SQLException;
import java.util.ArrayList;

public class PPMidFunction implements ICustomContextAction {
    
    /**
     * Null until setMidContext is called.
     */
    private IMidContext _context = null;
    
    public void setMidContext(IMidContext context) throws Throwable {
        this._context = context;
    }
    
    public IMidContext getMidContext() throws Throwable {
        return this._context;
    }
    
    /**
     * Finds the table metadata by key, follows its linked table to get the property's column name
     * and the dictionary's primary table, then selects that column for the row whose ID equals
     * nDicID; returns the first row's value, or an empty string when no row matches.
     */
    public Object getDicValueByID(String sTableKey, int nDicID, String sPropKey) throws Throwable {
        BillMetaTable dicTable = (BillMetaTable) MidContextTool.getBillMetaData().MetaTables.Item(sTableKey);
        BillMetaField dicField = (BillMetaField) ((BillMetaTable) dicTable.getLinkedTable()).MetaFields.Item(sPropKey);
        String dicTableName = ((BillMetaTable) dicTable.getLinkedTable()).getDictPrimaryTable().TableName;
        String sql = "select " + dicField.DBColumnName + " from " + dicTableName + " where ID=" + nDicID;
        BKRowSet rst = _context.getResultSet(sql);

        // Moving before the first row and then calling bkNext both positions on the first row and
        // reports whether one exists.
        rst.bkBeforeFirst();
        if (rst.bkNext()) {
            return rst.bkGetObject(dicField.DBColumnName);
        } else {
            return "";
        }
    }
    
    /**
     * The three SQL parts are joined with nothing between them, so callers supply their own spaces
     * and keywords. With no rows the result is an empty string. Otherwise it returns the first
     * row's value (null becomes an empty string), or, when bGetAllData is set, every row's value
     * joined by sSepSign.
     */
    public Object dbQuery(String sDBColumn, String sSql, String sWhere, String sGroup, boolean bGetAllData,
            String sSepSign) throws Throwable {
        String sSQL = sSql + sWhere + sGroup;

        BKRowSet rst = _context.getResultSet(sSQL);

        Object ret = "";
        if (rst.bkSize() > 0) {
            rst.bkFirst();
            ret = rst.bkGetObject(sDBColumn);

            if (bGetAllData) {
                ret = "";
                
                // Each value is prefixed with the separator and the leading one is cut off
                // afterwards: rows A and B with ";" build ";A;B" and return "A;B". A null value
                // appears as the text "null".
                rst.bkBeforeFirst();
                while (rst.bkNext()) {
                    ret = ret + sSepSign + rst.bkGetObject(sDBColumn);
                }

                if (ret.toString().length() > 0) {
                    return ret.toString().substring(sSepSign.length());
                } else {
                    return ret;
                }
            } else {
                return (ret == null)?"":ret;
            }
        } else {
            return "";
        }
    }
    
    /**
     * Shorter overloads fill in an empty where or group part, false for bGetAllData and ";" as the
     * separator.
     */
    public Object dbQuery(String sDBColumn, String sSql, String sWhere, String sGroup, boolean bGetAllData)
            throws Throwable {
        return this.dbQuery(sDBColumn, sSql, sWhere, sGroup, bGetAllData, ";" );
    }
    
    public Object dbQuery(String sDBColumn, String sSql, String sWhere, String sGroup) throws Throwable {
        return this.dbQuery(sDBColumn, sSql, sWhere, sGroup, false, ";" );
    }
    
    public Object dbQuery(String sDBColumn, String sSql, String sWhere) throws Throwable {
        return this.dbQuery(sDBColumn, sSql, sWhere, "", false, ";" );
    }
    
    public Object dbQuery(String sDBColumn, String sSql) throws Throwable {
        return this.dbQuery(sDBColumn, sSql, "", "", false, ";" );
    }
    
    /**
     * Runs only the SQL string matching the environment's database type; an unknown type code
     * throws before any query runs. Returns the first row's column value or an empty string, and
     * always closes the row set, printing rather than throwing any close failure.
     */
    public Object sDBquery(String sDBcolumn, String sDB2, String sMSSQL, String sOracle, String sMySQL)
            throws Throwable {
        int nDBType = _context.getEnv().getDBType();

        // 0 = DB2, 1 = Oracle, 2 = SQL Server, 3 = MySQL
        String sSQL = "";
        if (nDBType == 0) {
            sSQL = sDB2;
        } else if (nDBType == 1) {
            sSQL = sOracle;
        } else if (nDBType == 3) {
            sSQL = sMySQL;
        } else if (nDBType == 2) {
            sSQL = sMSSQL;
        } else {
            throw new RuntimeException("sdbquery未处理的数据库类型：" + nDBType);
        }

        BKRowSet rst = null;
        try {
            rst = _context.getResultSet(sSQL);

            if (rst.bkSize() > 0) {
                rst.bkFirst();

                return rst.bkGetObject(sDBcolumn);
            } else {
                return "";
            }
        } finally {
            if (rst != null) {
                try {
                    rst.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Loads, saves or deletes whatever document the context currently holds.
     */
    public void loadObject() throws Throwable {
        IDocument doc = (IDocument) _context.getDocument();
        MidContextTool.loadObject(_context, doc);
    }
    
    public void saveObject() throws Throwable {

        IDocument doc = (IDocument) _context.getDocument();
        MidContextTool.saveObject(_context, doc);
    }
    
    public void deleteObject() throws Throwable {
        IDocument doc = (IDocument) _context.getDocument();
        MidContextTool.deleteObject(_context, doc);
    }
    
    /**
     * Executes the statement text exactly as given.
     */
    public void dbSQL(String sSQL) throws Throwable {
        _context.executeUpdate(sSQL);
    }
    
    /**
     * Returns the first role ID found for the operator code, or -1 when the operator has no role
     * row; the code is used as given, not uppercased.
     */
    public int getRoleIDByUserCode(String sCode) throws Throwable {
        String sSQL = "select roleID from gp_optrole where optid= (select id from gp_operator where code = '"
                + escapeSql(sCode) + "')";
        BKRowSet rst = _context.getResultSet(sSQL);
        rst.bkFirst();
        if (rst.bkSize() > 0) {
            return rst.bkGetInt(1);
        } else {
            return -1;
        }
    }
    
    /**
     * Uppercases the code, then collects the roleID of each row from the first until the cursor is
     * past the last, and returns them as an Integer array.
     */
    public Object getRoleListByUserCode(String sCode1) throws Throwable {
        String sCode = sCode1.toUpperCase();
        String sSQL = "select roleID from gp_optrole where optid= (select id from gp_operator where code = '"
                + escapeSql(sCode) + "')";
        BKRowSet rst = _context.getResultSet(sSQL);
        rst.bkFirst();
        ArrayList<Integer> roleList = new ArrayList<Integer>();
        while (!rst.bkIsAfterLast()) {
            roleList.add(rst.bkGetInt(1));
            rst.bkNext();
        }
        rst.close();
        return roleList.toArray(new Integer[0]);

    }
    
    /**
     * Removes the s_login rows of the operator with this code.
     */
    public void clearSessionIDByUserCode(String sCode) throws Throwable {
        String sSQL = "delete from s_login where operatorID = (select id from gp_operator where code = '"
                + escapeSql(sCode) + "')";
        _context.executeUpdate(sSQL);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
