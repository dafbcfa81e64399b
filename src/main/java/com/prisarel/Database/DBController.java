/*
 * Creates and fills a local SQLite database of fourteen flat tables, every column typed text,
 * holding records such as students, timetable periods, exam types and schedules, homework, events,
 * photos, fees, attendance, progress marks, video links and media items. Android's open helper
 * calls onCreate when the database file is first made and onUpgrade when versioncode is raised;
 * both end in the same CREATE TABLE IF NOT EXISTS statements. Each Insert method opens the
 * writable database, maps its String arguments onto one row by column name and appends it. No
 * table has a key, so inserting the same data twice stores it twice; replacing a table's contents
 * means calling its Delete method first and then inserting.
 */
package com.prisarel.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns the schema and every write to it; nothing here reads rows, so queries against these tables
 * must use the same literal table and column names.
 */
public class DBController extends SQLiteOpenHelper {
		 /**
		  * Used as the database file name, so changing it makes the helper open a new, empty file
		  * rather than the one already on the device.
		  */
		 private static final String databasename = "HIFIEDUPARENT";
		  private SQLiteDatabase db;
		 /**
		  * Table name constants feed only the CREATE and DROP statements; the insert and delete
		  * methods spell the same names as literals, so a rename must be made in both places to
		  * keep them matching.
		  */
		 private static final String TableVideoConference = "TableVideoConference";
		  private static final String TableStudentMaster = "TableStudentMaster";
		  private static final String TableTimetableMaster = "TableTimetableMaster";
		  private static final String TableExamTypeMaster = "TableExamTypeMaster";
		  private static final String TableEventList = "TableEventList";
		  private static final String TableEventTextMessage = "TableEventTextMessage";
		  private static final String TableExamScheduleDetails = "TableExamScheduleDetails";
         private static final String TableHomeworkDetails = "TableHomeworkDetails";
		 private static final String TablePhotos = "TablePhotos";
		  private static final String TableFees = "TableFees";
		  private static final String TableProgressReport = "TableProgressReport";
		 private static final String TableAttendance = "TableAttendance";
		   private static final String TableYoutubeVideo = "TableYoutubeVideo";
		   private static final String TableMediaMaster= "TableMediaMaster";
		 /**
		  * The helper compares this with the version stored in the file; raising it makes Android
		  * call onUpgrade on the next open, which empties every table.
		  */
		 private static final int versioncode = 1;   

		// Video Conference
		   private static final String Activity_Date = "Activity_Date";
		   /**
		    * Column name constants are shared between tables where the names match: Section_Id and
		    * Exam_Type_Id also appear in the exam schedule table, and the event title, description
		    * and image URL columns are reused by the event, notice and photo tables.
		    */
		   private static final String Activity_Start_Time = "Activity_Start_Time";
		   private static final String Activity_End_Time = "Activity_End_Time";
		   private static final String Activity_URL = "Activity_URL";
		   private static final String Period_No = "Period_No";
		   
		   //Student Information
		   private static final String Student_Id = "Student_Id";
		   private static final String Student_Name = "Student_Name";
		   private static final String RollNo = "RollNo";
		   private static final String RegNo = "RegNo";
		   private static final String DOB = "DOB";
		   private static final String PresentAddress = "PresentAddress";
		   private static final String Student_Mobile = "Student_Mobile";
		   private static final String Father_Mobile = "Father_Mobile";
		   private static final String Gender = "Gender";
		   private static final String Class_Name = "Class_Name";
		   private static final String Class_Id = "Class_Id";
		   private static final String Section = "Section";
		   private static final String Section_Id = "Section_Id";
		   private static final String Batch_Year = "Batch_Year";
		   
		   //TimeTable Information
		   private static final String Weekday = "Weekday";
		   private static final String P1 = "P1";
		   private static final String P2 = "P2";
		   private static final String P3 = "P3";
		   private static final String P4= "P4";
		   private static final String P5 = "P5";
		   private static final String P6 = "P6";
		   private static final String P7 = "P7";
		   private static final String P8 = "P8";
		   
		 //Exam type Information
		   private static final String Exam_Type_Id = "Exam_Type_Id";
		   private static final String Exam_Type= "Exam_Type";
		   
		 //Home Work Information
		   private static final String HomeworkDate = "HomeworkDate";
		   private static final String SubjectName= "SubjectName";
		   private static final String HomeworkDetails = "HomeworkDetails";
		   
		 //Event and Notice Column Information
		   private static final String EventTitle = "EventTitle";
		   private static final String EventDescription= "EventDescription";
		   private static final String Event_Image_URL = "Event_Image_URL";
		   private static final String EventDate= "EventDate";
		   
		   //Exam Schedule Column Information
		   private static final String Examid = "Examid";
		   private static final String fnsubject_id= "fnsubject_id";
		   private static final String ansubject_id = "ansubject_id";
		   private static final String examdate = "examdate";
		   private static final String fnsubject_name = "fnsubject_name";
		   private static final String fnstarttime= "fnstarttime";
		   private static final String fnendtime = "fnendtime";
		   private static final String ansubject_name = "ansubject_name";
		   private static final String anstarttime= "anstarttime";
		   private static final String anendtime = "anendtime";
		   private static final String category_id = "category_id";
		   
		   
		   //Attendance Information
		   private static final String AttendanceDate = "AttendanceDate";
		   private static final String AttendanceStatus= "AttendanceStatus";
		   
		   //Fees Information 
		  
		   private static final String Fees_Name = "Fees_Name";
		   private static final String Total_Amt = "Total_Amt";
		   private static final String Balance_Amt = "Balance_Amt";
		   private static final String Paid_Amt = "Paid_Amt";
		   private static final String Discount_Amt = "Discount_Amt";
		   
		   //Progress Report
		    private static final String Subject_Name = "Subject_Name";
		    private static final String Subject_Status = "Subject_Status";
		    private static final String Result_Mark = "Result_Mark";
		    private static final String Internal_Mark = "Internal_Mark";
		    private static final String External_Mark = "External_Mark";
		    private static final String Practical_Mark = "Practical_Mark";
		    private static final String ExamId = "ExamId";
		    private static final String Total_Mark = "Total_Mark";
		    
		    //Youtube
		    private static final String YoutubeId = "YoutubeId";
		    
		    //Media
		    private static final String MediaDate  = "MediaDate";
		    private static final String MediaText  = "MediaText";
		    private static final String MediaURL  = "MediaURL";
		    private static final String MediaType = "MediaType";
		    private static final String MediaFlag = "MediaFlag";
		    
		    
		/**
		 * Passing a null cursor factory selects the default cursor; no database is opened here,
		 * only on the first getWritableDatabase call, which is also when onCreate or onUpgrade
		 * runs.
		 */
		public DBController(Context context) {
			super(context, databasename, null, versioncode);
			
		}

		/**
		 * Runs inside the helper's open transaction when the file has no tables yet; because every
		 * statement uses IF NOT EXISTS, onUpgrade can call it again without failing on tables that
		 * still exist.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column is declared text, so numbers and dates are stored and compared as
			// strings; an ORDER BY on an amount, for example, puts "100" before "20" because '1'
			// sorts before '2'.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableVideoConference+"("+Activity_Date+" text," +
					""+Activity_Start_Time+" text,"+Activity_End_Time+" text ," +
					""+Activity_URL+" text,"+Period_No+" text)");
			
			// Fourteen text columns, matching the fourteen keys put by InsertStudentMaster.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableStudentMaster+"("+Student_Id+" text," +
					""+Student_Name+" text,"+RollNo+" text ," +
					""+RegNo+" text,"+DOB+" text,"+PresentAddress+" text," +
					""+Student_Mobile+" text,"+Father_Mobile+" text," +
					""+Gender+" text,"+Class_Name+" text,"+Class_Id+" text,"+Section+" text," +
					""+Section_Id+" text,"+Batch_Year+" text)");
			
		
			// One row per weekday with eight period columns P1 to P8; a day with fewer periods
			// needs nulls or empty strings for the rest.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableTimetableMaster+"("+Weekday+" text," +
					""+P1+" text,"+P2+" text ," +
					""+P3+" text,"+P4+" text,"+P5+" text," +
					""+P6+" text,"+P7+" text,"+P8+" text)");
			
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableExamTypeMaster+"("+Exam_Type_Id+" text," +
					""+Exam_Type+" text)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableHomeworkDetails+"("+HomeworkDate+" text," +
					""+SubjectName+" text,"+HomeworkDetails+" text)");
			
			// The schedule keeps two sittings per date, the fn columns and the an columns, each
			// with its own subject id, name, start and end time, plus section, category and exam
			// type ids.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableExamScheduleDetails+"("+Examid+" text," +
					""+fnsubject_id+" text,"+ansubject_id+" text," +
					""+examdate+" text,"+fnsubject_name+" text,"+fnstarttime+" text," +
					""+fnendtime+" text,"+ansubject_name+" text," +
					""+anstarttime+" text,"+anendtime+" text,"+Section_Id+" text,"+category_id+" text," +
                    ""+Exam_Type_Id+" text)");
			// Shares column names with the notice and photo tables below, but each table keeps its
			// own rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableEventList+"("+EventTitle+" text," +
					""+EventDescription+" text,"+Event_Image_URL+" text)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableEventTextMessage+"("+EventTitle+" text," +
					""+EventDescription+" text,"+EventDate+" text)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TablePhotos+"("+Event_Image_URL+" text," +
					""+EventDescription+" text)");
			
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableFees+"("+Fees_Name+" text," +
					""+Total_Amt+" text,"+Balance_Amt+" text," +
					""+Paid_Amt+" text,"+Discount_Amt+" text)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableAttendance+"("+AttendanceDate+" text," +
					""+AttendanceStatus+" text)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableProgressReport+"("+Subject_Name+" text," +
					""+Result_Mark+" text,"+Subject_Status+" text," +
					""+Internal_Mark+" text,"+External_Mark+" text,"+Practical_Mark+" text," +
					""+ExamId+" text,"+Total_Mark+" text)");
			
			// A single-column table; each row holds one value passed to InsertYoutubeMaster.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableYoutubeVideo+"("+YoutubeId+" text)");
			// MediaFlag is never taken from a caller; InsertMediaMaster always writes "1" into it.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TableMediaMaster+"("+MediaDate+" text," +
					""+MediaText+" text,"+MediaURL+" text," +
					""+MediaType+" text,"+MediaFlag+" text)");
		   
		   
		}

		/**
		 * With versioncode at 1 this runs only after the constant is raised. Each DROP is followed
		 * by onCreate, which recreates the missing table empty while skipping those that still
		 * exist, so after all fourteen pairs every table exists again and none of the old rows
		 * remain.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "+TableVideoConference+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableStudentMaster+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableTimetableMaster+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableExamTypeMaster+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableHomeworkDetails+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableExamScheduleDetails+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableEventList+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableEventTextMessage+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TablePhotos+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableFees+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableAttendance+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableProgressReport+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableYoutubeVideo+"");
			onCreate(db);
			db.execSQL("DROP TABLE IF EXISTS "+TableMediaMaster+"");
			onCreate(db);
		}
		
		/**
		 * Appends one video row. SQLiteDatabase.insert reports a failed row by returning -1 rather
		 * than throwing, and that value is not read, so the caller cannot tell whether the row was
		 * stored.
		 */
		public void InsertVideoURLMaster(String Activity_Date,
				String Activity_Start_Time,String Activity_End_Time,String Activity_URL,String Period_No)throws SQLException{
			try {
			// The helper keeps the open database after the first call, so repeated calls across
			// these methods reuse one connection instead of opening a new one each time.
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// The parameters share their names with the column constants and shadow them inside
			// this method, which is why the keys are written as string literals; using the bare
			// identifier would put the argument value where the column name belongs.
			contentValues.put("Activity_Date", Activity_Date);
			contentValues.put("Activity_Start_Time", Activity_Start_Time);
			contentValues.put("Activity_End_Time", Activity_End_Time);
			contentValues.put("Activity_URL", Activity_URL);
			contentValues.put("Period_No", Period_No);
			// A null nullColumnHack is acceptable only because five keys are always put;
			// ContentValues keeps a key even when its value is null, so the row is never empty.
			dbb.insert("TableVideoConference", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one student row; nothing checks for an existing row with the same Student_Id, so
		 * a second call with the same data adds a second row.
		 */
		public void InsertStudentMaster(String Student_Id,
				String Student_Name,String RollNo,String RegNo,String DOB,
				String PresentAddress,String Student_Mobile,String Father_Mobile,
				String Gender,String Class_Name,String Class_Id,String Section,
				String Section_Id,String Batch_Year)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Student_Id", Student_Id);
			contentValues.put("Student_Name", Student_Name);
			contentValues.put("RollNo", RollNo);
			contentValues.put("RegNo", RegNo);
			contentValues.put("DOB", DOB);
			contentValues.put("PresentAddress", PresentAddress);
			contentValues.put("Student_Mobile", Student_Mobile);
			contentValues.put("Father_Mobile", Father_Mobile);
			contentValues.put("Gender", Gender);
			contentValues.put("Class_Name", Class_Name);
			contentValues.put("Class_Id", Class_Id);
			contentValues.put("Section", Section);
			contentValues.put("Section_Id", Section_Id);
			contentValues.put("Batch_Year", Batch_Year);
			
			// Every key put above must match a column created in onCreate; a misspelled key makes
			// this insert fail and, like the others here, the failure leaves no sign for the
			// caller.
			dbb.insert("TableStudentMaster", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		
		/**
		 * Appends one weekday row with its eight period values, in the same P1 to P8 order as the
		 * schema.
		 */
		public void InsertTimetableMaster(String Weekday,
				String P1,String P2,String P3,String P4,
				String P5,String P6,String P7,
				String P8)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Weekday", Weekday);
			contentValues.put("P1", P1);
			contentValues.put("P2", P2);
			contentValues.put("P3", P3);
			contentValues.put("P4", P4);
			contentValues.put("P5", P5);
			contentValues.put("P6", P6);
			contentValues.put("P7", P7);
			contentValues.put("P8", P8);
			
			// Calling this again for the same weekday adds another row rather than replacing the
			// first.
			dbb.insert("TableTimetableMaster", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one subject's marks for an exam; the marks arrive as strings and are stored as
		 * text, so any arithmetic on them must parse them first.
		 */
		public void InsertProgressReportMaster(String Subject_Name,
				String Result_Mark,String Subject_Status,String Internal_Mark,String External_Mark,
				String Practical_Mark,String ExamId,String Total_Mark)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// The put order differs from the argument and schema order, which does not matter
			// because ContentValues binds by column name.
			contentValues.put("Subject_Name", Subject_Name);
			contentValues.put("Subject_Status", Subject_Status);
			contentValues.put("Result_Mark", Result_Mark);
			contentValues.put("Internal_Mark", Internal_Mark);
			contentValues.put("External_Mark", External_Mark);
			contentValues.put("Practical_Mark", Practical_Mark);
			contentValues.put("ExamId", ExamId);
			contentValues.put("Total_Mark",Total_Mark);
			
			dbb.insert("TableProgressReport", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		/**
		 * Appends one exam type id and name pair.
		 */
		public void InsertExamTypeMaster(String Exam_Type_Id,
				String Exam_Type)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Exam_Type_Id", Exam_Type_Id);
			contentValues.put("Exam_Type", Exam_Type);
			dbb.insert("TableExamTypeMaster", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one media item; the caller supplies four fields and the fifth, MediaFlag, is set
		 * here.
		 */
		public void InsertMediaMaster(String MediaDate,
				String MediaText,String MediaURL,String MediaType)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("MediaDate", MediaDate);
			contentValues.put("MediaText", MediaText);
			contentValues.put("MediaURL", MediaURL);
			contentValues.put("MediaType", MediaType);
			// Every row inserted through this method gets the flag "1"; only a direct write
			// elsewhere could store another value.
			contentValues.put("MediaFlag", "1");
			dbb.insert("TableMediaMaster", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * The argument is named Youtube but is stored in the YoutubeId column, the table's only
		 * column.
		 */
		public void InsertYoutubeMaster(String Youtube)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("YoutubeId", Youtube);
			dbb.insert("TableYoutubeVideo", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		/**
		 * Appends one homework entry for a date and subject.
		 */
		public void InsertTableHomeworkDetails(String HomeworkDate,
				String SubjectName,String HomeworkDetails)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("HomeworkDate", HomeworkDate);
			contentValues.put("SubjectName", SubjectName);
			contentValues.put("HomeworkDetails", HomeworkDetails);
			dbb.insert("TableHomeworkDetails", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one dated text notice; unlike the event list table, this one has a date column
		 * and no image URL.
		 */
		public void InsertTableEventTextMessage(String EventTitle,
				String EventDescription,String EventDate)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("EventTitle", EventTitle);
			contentValues.put("EventDescription", EventDescription);
			contentValues.put("EventDate", EventDate);
			dbb.insert("TableEventTextMessage", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one event with an image URL; rows here are separate from the text notices even
		 * though the title and description column names are the same.
		 */
		public void InsertTableEventList(String EventTitle,
				String EventDescription,String Event_Image_URL)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("EventTitle", EventTitle);
			contentValues.put("EventDescription", EventDescription);
			contentValues.put("Event_Image_URL", Event_Image_URL);
			dbb.insert("TableEventList", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one exam date with its two sittings; thirteen arguments map one to one onto the
		 * thirteen schedule columns.
		 */
		public void InsertTableExamScheduleDetails(String Examid,
				String fnsubject_id,String ansubject_id,String examdate,
				String fnsubject_name,String fnstarttime,String fnendtime,
				String ansubject_name,String anstarttime,String anendtime,
				String Section_Id,String category_id,String Exam_Type_Id)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Examid", Examid);
			contentValues.put("fnsubject_id", fnsubject_id);
			contentValues.put("ansubject_id", ansubject_id);
			contentValues.put("examdate", examdate);
			contentValues.put("fnsubject_name", fnsubject_name);
			contentValues.put("fnstarttime", fnstarttime);
			contentValues.put("fnendtime", fnendtime);
			contentValues.put("ansubject_name", ansubject_name);
			contentValues.put("anstarttime", anstarttime);
			contentValues.put("anendtime", anendtime);
			// Section_Id and Exam_Type_Id reuse the names of columns in the student and exam type
			// tables, which lets a query match rows by those shared names.
			contentValues.put("Section_Id", Section_Id);
			contentValues.put("category_id", category_id);
			contentValues.put("Exam_Type_Id",Exam_Type_Id);
			dbb.insert("TableExamScheduleDetails", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}
		}
		
		/**
		 * Appends one photo URL with its description.
		 */
		public void InsertTablePhotos(String Event_Image_URL,
				String EventDescription)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Event_Image_URL", Event_Image_URL);
			contentValues.put("EventDescription", EventDescription);
			dbb.insert("TablePhotos", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one fee line; the amounts are kept exactly as the strings passed in, with no
		 * check that paid plus discount plus balance equals the total.
		 */
		public void InsertTableFees(String Fees_Name,
				String Total_Amt,String Balance_Amt,String Paid_Amt,
				String Discount_Amt)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Fees_Name", Fees_Name);
			contentValues.put("Total_Amt", Total_Amt);
			contentValues.put("Balance_Amt", Balance_Amt);
			contentValues.put("Paid_Amt", Paid_Amt);
			contentValues.put("Discount_Amt", Discount_Amt);
			dbb.insert("TableFees", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		
		/**
		 * Appends one attendance status for one date; a second call for the same date adds a
		 * second row.
		 */
		public void InsertTableAttendance(String AttendanceDate,
				String AttendanceStatus)throws SQLException{
			try {
			SQLiteDatabase dbb = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("AttendanceDate", AttendanceDate);
			contentValues.put("AttendanceStatus", AttendanceStatus);
			dbb.insert("TableAttendance", null, contentValues);
			}catch (SQLException sqlEx) {
			   	 						
			}

		}
		 /**
		  * Empties all fourteen tables, the student table included. A null where clause makes each
		  * delete remove every row while the table itself stays.
		  */
		 public void DeleteHistorytables(int tableid) {
			  	// Each delete runs as its own statement, and the catch sits outside all of them,
			  	// so if one throws, the tables before it are already empty and the ones after it
			  	// keep their rows.
			  	try {
			  		
			  		getWritableDatabase().delete("TableStudentMaster",null, null);
			  		getWritableDatabase().delete("TableExamTypeMaster",null, null);
			  		getWritableDatabase().delete("TableTimetableMaster",null, null);
			  		getWritableDatabase().delete("TableEventList",null, null);
			  		getWritableDatabase().delete("TableEventTextMessage",null, null);
			  		getWritableDatabase().delete("TableExamScheduleDetails",null, null);
			  		getWritableDatabase().delete("TableHomeworkDetails",null, null);
			  		getWritableDatabase().delete("TablePhotos",null, null);
			  		getWritableDatabase().delete("TableFees",null, null);
			  		getWritableDatabase().delete("TableAttendance",null, null);
                    getWritableDatabase().delete("TableYoutubeVideo",null, null); 
                    getWritableDatabase().delete("TableMediaMaster",null, null);
                    getWritableDatabase().delete("TableProgressReport",null, null);
                    // The video table is cleared last; it is the only one shared with
                    // DeleteVideomastertables.
                    getWritableDatabase().delete("TableVideoConference",null, null);
					
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Clears the same tables as DeleteHistorytables except TableStudentMaster, so thirteen
		  * tables are emptied and the student rows remain.
		  */
		 public void DeleteStudentHistorytables(int tableid) {
			  	try {
			  		// As in DeleteHistorytables, a failure part way through stops the remaining
			  		// deletes and only logs the message.
			  		getWritableDatabase().delete("TableExamTypeMaster",null, null);
			  		getWritableDatabase().delete("TableTimetableMaster",null, null);
			  		getWritableDatabase().delete("TableEventList",null, null);
			  		getWritableDatabase().delete("TableEventTextMessage",null, null);
			  		getWritableDatabase().delete("TableExamScheduleDetails",null, null);
			  		getWritableDatabase().delete("TableHomeworkDetails",null, null);
			  		getWritableDatabase().delete("TablePhotos",null, null);
			  		getWritableDatabase().delete("TableFees",null, null);
			  		getWritableDatabase().delete("TableAttendance",null, null);
                    getWritableDatabase().delete("TableYoutubeVideo",null, null); 
                    getWritableDatabase().delete("TableMediaMaster",null, null);
                    getWritableDatabase().delete("TableProgressReport",null, null);
                    getWritableDatabase().delete("TableVideoConference",null, null);
					
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 
		 /**
		  * Empties only the video table, leaving every other table untouched.
		  */
		 public void DeleteVideomastertables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableVideoConference",null, null);
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties only the media table; later inserts there get MediaFlag "1" again.
		  */
		 public void DeleteMediatables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableMediaMaster",null, null);
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Clears TableProgressReport, the same table DeleteProgressreporttables clears.
		  */
		 public void Deleteprogresstables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableProgressReport",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties only the homework table.
		  */
		 public void DeleteHomeworktables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableHomeworkDetails",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties only the single-column video id table.
		  */
		 public void DeleteYoutubetables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableYoutubeVideo",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Removes every row of TableProgressReport, with the same effect as Deleteprogresstables.
		  */
		 public void DeleteProgressreporttables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableProgressReport",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties the event list table only; the text notice table keeps its rows.
		  */
		 public void DeleteEventstables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableEventList",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties the text notice table only; the event list and photo tables keep their rows.
		  */
		 public void DeleteEventstexttables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableEventTextMessage",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Removes every weekday row of the timetable.
		  */
		 public void DeleteClasstimetables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableTimetableMaster",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties the exam type table; the exam schedule rows that share its Exam_Type_Id values
		  * are left in place.
		  */
		 public void Deleteexamtypetables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableExamTypeMaster",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Removes every attendance row, whatever its date.
		  */
		 public void Deleteattendancetables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableAttendance",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Despite its name, this clears TableExamScheduleDetails, not the timetable or the exam
		  * type table.
		  */
		 public void Deleteexamtypetimetabletables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableExamScheduleDetails",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		 /**
		  * Empties the fees table only.
		  */
		 public void DeleteFeestables(int tableid) {
			  	try {
			  		getWritableDatabase().delete("TableFees",null, null);
			  		
				} catch (SQLException e) {
					Log.e("delete",e.getMessage().toString());
				}
			  
	}
		  
		
		 
}
