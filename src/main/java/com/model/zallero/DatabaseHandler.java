package com.model.zallero;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Keeps the downloaded radars as raw JSON text in a single-column table; parsing happens on every
 * read, not on write.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "radares_db";
    
    // Radar table name
    private static final String TABLE_RADAR = "radar";
 
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One text column holds a whole JSON document per row, so the schema never changes when
        // the JSON shape does.
        String CREATE_RADAR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RADAR + " ( "
                 + "radars_json text"  + " )";
        db.execSQL(CREATE_RADAR_TABLE);        
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RADAR);
 
        // Create tables again
        onCreate(db);
    }
 
    
    /**
     * Create, Read and Delete operations
     */
    
    // Adding the radars JSON
    public void addRadars(String radares) {
        ContentValues values = new ContentValues();
        values.put("radars_json", radares);

        // Inserting Row
        SQLiteDatabase db = this.getWritableDatabase();
        // Insert appends a row; callers must run deleteAllRadars first or old rows stay and
        // getAllRadars returns whichever row is read last.
        db.insert(TABLE_RADAR, null, values);
        db.close(); // Closing database connection
        Log.d("varal", "addRadars");
    }
    
    /**
     * Removes every row, since a null where clause matches all of them.
     */
    public void deleteAllRadars(){
        Log.d("varal", "deleteAllRadars");

    	SQLiteDatabase db = this.getWritableDatabase();
    	db.delete(TABLE_RADAR, null, null);
    	db.close();
    }
 
    // Get all radars
    public RadarsOfWeek getAllRadars() {
        Log.d("varal", "getAllRadars");
    	RadarsOfWeek radarsOfWeek = null;
        
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RADAR;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows; the last row parsed wins
        try {
            if (cursor.moveToFirst()) {
                do {
                	RadarsParser radarsParser = new RadarsParser(cursor.getString(0));
                	// Each row overwrites the previous result, so only the last row parsed counts.
                	radarsOfWeek = radarsParser.getRadars();
                	
                } while (cursor.moveToNext());
            }
        } catch(Exception e){
        	// A parse error stops the loop but still falls through so the cursor and database get
        	// closed.
        	e.printStackTrace();
        }        
        cursor.close();
        db.close();
        

        return radarsOfWeek;
    }
    

}
