/*
 * Owns the local SQLite database that stores known pumps and their scheduled on/off plans. Each
 * public method opens the database, runs one statement or query and closes it again, so no
 * connection is held between calls. Failures are caught and printed: a writer then leaves the
 * table unchanged, getAllPumpList returns whatever it had read so far, and getPlanList returns
 * null. Plans are keyed by pump MAC plus date, and listing them depends on Pump_Main.cur_DeviceMAC
 * being set.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dabPump.Pump_info;
import renvanor.Terry_Tan.iPump.planningTask.Plan_info;

import java.util.ArrayList;
import java.util.List;

public class OpenDB extends SQLiteOpenHelper {

    public OpenDB(Context context) {// 定义数据库和版本
        // The schema version is fixed at 1 and onUpgrade is empty, so onCreate's tables reach only
        // newly created databases; changing them for installed ones needs a version bump plus
        // upgrade code.
        super(context, "pumpdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {// 第一次创建数据库时调用
        String devicedb = "CREATE TABLE deviceInfo (\n" +
                "  deviceMAC CHAR PRIMARY KEY NOT NULL,\n" +
                "  deviceName CHAR, \n" +
                "  listType CHAR, \n" +
                "  listName CHAR, \n" +
                "  listLock INT, \n" +
                "  listPwd INT, \n" +
                "  listID INT, \n" +
                "  listSub INT, \n" +
                "  listKey CHAR\n" +
                ");";
        db.execSQL(devicedb);
        // The composite key allows one plan per pump per planDate string; a second insert with the
        // same pair is rejected.
        String taskdb = "CREATE TABLE workPlans(\n" +
                "  pumpMac  CHAR NOT NULL,\n" +
                "  pumpName CHAR,\n" +
                "  planDate  CHAR NOT NULL,\n" +
                "  onOff BOOLEAN,\n" +
                "  CONSTRAINT plan_id PRIMARY KEY (pumpMac,planDate)\n" +
                ");";
        db.execSQL(taskdb);
        // Seeds a placeholder device and one plan for it, so a new database starts with one row in
        // each table.
        String sql = "INSERT INTO deviceInfo \n"+
                "VALUES ('00:11:22:33:44:55(test)', 'DAB Pump','SP2',\n" +
                "  '机器人', 0,1028000492,0,0,'9ccf8b02');";
        db.execSQL(sql);
        sql = "INSERT INTO workPlans \n"+
                "VALUES('00:11:22:33:44:55(test)',\n" +
                "  ' Intelligent Pump','2016-09-01 19:33',0);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {// 升级数据库时调用
    }

    public List<Pump_info> getAllPumpList() {
        String sql = "select * from deviceInfo;";
        List<Pump_info> allDevice_Infos = new ArrayList<Pump_info>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            String deviceMac;
            String deviceName;
            String listName;
            String type;
            String key;
            int lock;
            int pwd;
            int id;
            int sub;
            Pump_info di;

            // Columns are looked up by name, so this loop does not depend on the column order in
            // the table.
            while (cursor.moveToNext()) {
                deviceMac = cursor.getString(cursor.getColumnIndex("deviceMAC"));
                deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                listName = cursor.getString(cursor.getColumnIndex("listName"));
                type = cursor.getString(cursor.getColumnIndex("listType"));
                key = cursor.getString(cursor.getColumnIndex("listKey"));
                lock = cursor.getInt(cursor.getColumnIndex("listLock"));
                pwd = cursor.getInt(cursor.getColumnIndex("listPwd"));
                id = cursor.getInt(cursor.getColumnIndex("listID"));
                sub = cursor.getInt(cursor.getColumnIndex("listSub"));
                di = new Pump_info(deviceMac, deviceName, listName, type, key, lock, pwd, id, sub, 1);
                allDevice_Infos.add(di);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return allDevice_Infos;

    }

    public void updatePumpName(String deviceName, String mac) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "update deviceInfo set deviceName=? WHERE deviceMAC=?;";
        try{
        // Matches deviceMAC exactly as passed; addNewPump stores MACs in upper case, so a
        // lower-case MAC here updates nothing.
        db.execSQL(sql, new Object[]{deviceName, mac});
	} catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void updatePump(Pump_info pi) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "update deviceInfo set deviceName=?,listType=?,listName=?,listLock=?,listPwd=?" +
                ",listID=?,listSub=?,listKey=? WHERE deviceMAC=?;";
        try {
            db.execSQL(sql, new Object[]{
                    pi.getDeviceName(),
                    pi.getType(),
                    pi.getName(),
                    pi.getLock(),
                    pi.getPassword(),
                    pi.getId(),
                    pi.getSubdevice(),
                    pi.getKey(),
                    pi.getMac()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void addNewPump(Pump_info pi) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Values are positional and must follow the column order in onCreate: MAC, name, type,
        // listName, lock, password, id, sub, key.
        String sql = "INSERT INTO deviceInfo VALUES(?,?,?,?,?,?,?,?,?);";
        try {
            db.execSQL(sql, new Object[]{
                    pi.getMac().toUpperCase(),
                    null,
                    pi.getType(),
                    pi.getName(),
                    pi.getLock(),
                    pi.getPassword(),
                    pi.getId(),
                    pi.getSubdevice(),
                    pi.getKey()});
        } catch (Exception e) {
            e.printStackTrace();
            } finally {
            db.close();
        }
    }

    public void deletePumpByMac(String deviceMac) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "DELETE FROM deviceInfo WHERE deviceMAC = ?;";
        try {
            // Same exact-match rule as updatePumpName; only the pump row is removed, and its
            // workPlans rows stay.
            db.execSQL(sql, new Object[]{deviceMac});
        } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }

    }

    public List<Plan_info> getPlanList() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from workPlans\n" +
                "WHERE pumpMac = ?\n" +
                "order by pumpMac,planDate;";
        List<Plan_info> allplan_Infos = new ArrayList<Plan_info>();
        Cursor cursor = null;
        try {
            // The filter comes from the static current-device MAC, not from an argument, so it
            // must be set before this call.
            cursor = db.rawQuery(sql, new String[]{Pump_Main.cur_DeviceMAC});
            String pumpMAC;
            String pumpName;
            String planDate;
            boolean onOff;
            Plan_info pi;
            while (cursor.moveToNext()) {
                pumpMAC = cursor.getString(cursor.getColumnIndex("pumpMac"));
                pumpName = cursor.getString(cursor.getColumnIndex("pumpName"));
                planDate = cursor.getString(cursor.getColumnIndex("planDate"));
                // Booleans bound through execSQL are stored as 1 or 0, which this comparison turns
                // back into true or false.
                onOff = cursor.getInt(cursor.getColumnIndex("onOff")) > 0;
                pi = new Plan_info();
                pi.setPumpMac(pumpMAC);
                pi.setPumpName(pumpName);
                pi.setPlanDate(planDate);
                pi.setOnOff(onOff);
                allplan_Infos.add(pi);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            // null, not an empty list, signals a failed query, so callers must check for it.
            return null;
        }
        db.close();
        return allplan_Infos;

    }

    public void addNewPlan(Plan_info pi) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO workPlans VALUES(?,?,?,?);";
        try {
            db.execSQL(sql, new Object[]{
                    pi.getPumpMac(),
                    pi.getPumpName(),
                    pi.getPlanDate(),
                    pi.getOnOff()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void deletePlan(Plan_info pi) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "DELETE FROM workPlans \n" +
                "WHERE pumpMac = ?\n" +
                "AND planDate = ?;";

        try {
            // Both key columns are matched, so at most one plan is removed.
            db.execSQL(sql, new Object[]{pi.getPumpMac(), pi.getPlanDate()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void updatePlan(Plan_info pi) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched by pump and planDate, so other pumps' plans with that date stay.
        String sql = "update workPlans set pumpMac=?,onOff=? WHERE pumpMac=? AND planDate=?;";

        try {

            // pumpMac is set to the value it is matched on and planDate is not in the SET list, so
            // in effect only onOff changes.
            db.execSQL(sql, new Object[]{pi.getPumpMac(), pi.getOnOff(), pi.getPumpMac(), pi.getPlanDate()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

    }


}
