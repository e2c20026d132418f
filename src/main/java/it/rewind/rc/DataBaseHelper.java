/*
 * Installs a prebuilt SQLite database from the app's assets and serves queries over its poi, foto,
 * luogo and foto_archivio tables. createDatabase first checks whether a database file already
 * opens at the app's database path. If none does, it joins every file under the "db" asset folder
 * into that path. OpenDatabase must then set dbSqlite, the shared handle that every getCursor
 * method queries. The per-column getters read one named column from the current row of those
 * cursors. updatePoiPreferito writes through the helper's own writable database instead, and close
 * releases both handles.
 */
package it.rewind.rc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class DataBaseHelper extends SQLiteOpenHelper{

    /**
     * Resolved against the app's database directory by the helper, by DBExists, by the copy and by
     * OpenDatabase, so all of them touch the same file.
     */
    private static final String DATABASE_NAME = "rewind.db";
    /**
     * onCreate and onUpgrade are empty, so the tables and rows come only from the bundled asset
     * file; this number only decides which of those empty callbacks the helper would call.
     */
    private static final int SCHEMA_VERSIONE = 1;
    
    /**
     * Every file in this asset folder is appended, in listing order, to form the single database
     * file.
     */
    private static String ASSETS_DB_FOLDER="db";
     
    /**
     * Set only by OpenDatabase; every query method uses it and will fail while it is still null.
     */
    public SQLiteDatabase dbSqlite; 
 
    /**
     * Used for asset access and for resolving the database path.
     */
    private final Context myContext;
    
     private static final String TABLE_NAME_POI = "poi"; 
     private static final String COLUMN_TITLE_POI_0 = "id_poi";
     private static final String COLUMN_TITLE_POI_1 = "nome_poi";
     private static final String COLUMN_TITLE_POI_2 = "info_poi";
     private static final String COLUMN_TITLE_POI_3 = "latitudine_poi";
     private static final String COLUMN_TITLE_POI_4 = "longitudine_poi";
     private static final String COLUMN_TITLE_POI_5 = "preferito_poi";
     private static final String COLUMN_TITLE_POI_6 = "eliminato_poi";
     private static final String COLUMN_TITLE_POI_7 = "id_luogo";
     
     /**
      * The two values the favourite queries match in preferito_poi; updatePoiPreferito stores
      * whatever string it is given, so any other value drops a row out of both lists.
      */
     private static final String PREFERITO_SI = "SI";
     private static final String PREFERITO_NO = "NO";
     
     
     private static final String TABLE_NAME_FOTO = "foto"; 
     private static final String COLUMN_TITLE_FOTO_0 = "id_foto";
     private static final String COLUMN_TITLE_FOTO_1 = "nome_foto";  
     private static final String COLUMN_TITLE_FOTO_2 = "anno_foto";
     private static final String COLUMN_TITLE_FOTO_3 = "descrizione_foto_IT";
     /**
      * Same name as the poi key column, which lets getCursorFOTOFromPoiId select a POI's photos.
      */
     private static final String COLUMN_TITLE_FOTO_4 = "id_poi";
     private static final String COLUMN_TITLE_FOTO_5 = "id_luogo";
     private static final String COLUMN_TITLE_FOTO_6 = "eliminata";
     
     
     
     private static final String TABLE_NAME_LUOGO = "luogo"; 
     private static final String COLUMN_TITLE_LUOGO_0 = "id_luogo";
     private static final String COLUMN_TITLE_LUOGO_1 = "nome_luogo";
     private static final String COLUMN_TITLE_LUOGO_2 = "info_luogo";
     private static final String COLUMN_TITLE_LUOGO_3 = "storia_luogo";
     private static final String COLUMN_TITLE_LUOGO_4 = "arte_luogo";
     private static final String COLUMN_TITLE_LUOGO_5 = "latitudine_luogo";
     private static final String COLUMN_TITLE_LUOGO_6 = "longitudine_luogo";
     private static final String COLUMN_TITLE_LUOGO_7 = "preferito_luogo";
     private static final String COLUMN_TITLE_LUOGO_8 = "eliminato_luogo";

     
     
     /**
      * Queried only by getCursorARCHIVIO and read through the three AR getters.
      */
     private static final String TABLE_NAME_FOTO_AR = "foto_archivio"; 
     private static final String COLUMN_TITLE_FOTO_AR_0 = "id_foto_archivio";
     private static final String COLUMN_TITLE_FOTO_AR_1 = "nome_foto";  
     private static final String COLUMN_TITLE_FOTO_AR_2 = "descrizione_foto";
          
   
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {
 
    	// A null cursor factory means the platform's default cursors are returned.
    	super(context, DATABASE_NAME, null, SCHEMA_VERSIONE);
        this.myContext = context;
    }	
 
  /**
   * Copies the bundled database from the assets into the system database path if it isn't there yet.
   * */
  public void createDatabase(){
 
	  createDB();
 
    } 
  
  private void createDB() {
	     
	  // A file counts as present only if it can actually be opened read-write; a missing or
	  // unopenable file both lead to a fresh copy.
	  boolean dbExist = DBExists();

	  if (!dbExist){
		  // Runs only on the missing-file branch, so an existing database is never overwritten by
		  // a later call.
		  copyDBFromResource();
		  // Opens the copied file through the helper, which compares its stored version with
		  // SCHEMA_VERSIONE; the handle stays open until close or OpenDatabase calls super.close.
		  this.getReadableDatabase();
		}
	  
	}
	  
  private boolean DBExists() {
		 
	  SQLiteDatabase db = null;

	  try{
		  String databasePath = myContext.getDatabasePath(DATABASE_NAME).getPath();
	      // Throws when no file exists, which the catch absorbs, leaving db null and the method
	      // returning false.
	      db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
	      db.setLocale(Locale.getDefault());
	      db.setLockingEnabled(false);
	      // A later helper open then finds matching versions and skips onCreate and onUpgrade.
	      db.setVersion(SCHEMA_VERSIONE);
	  }catch(Exception e){
	 
	  	//database doesn't exist yet.
	  }

	  // The handle was only a probe, so it is closed at once; the return value depends on whether
	  // the open succeeded.
	  if(db != null){
	 
	  	db.close();
 
	  }

	  return db != null;
  }

  /**
   * Copies the database from the local assets folder into the system folder, from where it can be
   * accessed and handled. All files in the assets folder are joined, in listing order, into one file.
   * This is done by transferring bytestream.
   * */
	private void copyDBFromResource() {
		  
		try{
			        // Returns the bare file names in the folder; each is opened below relative to
			        // the same folder.
			        String[] files=myContext.getAssets().list(ASSETS_DB_FOLDER);

					String destPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
					// On a fresh install the databases folder may not exist yet.
					new File(destPath).getParentFile().mkdirs();
			        // Creates or truncates the target, so a leftover file is replaced rather than
			        // appended to.
			        OutputStream os = new FileOutputStream(destPath);
					
			        // Each asset is written directly after the previous one, so two files of 1000
			        // and 500 bytes give a 1500-byte database.
			        for (int i = 0; i < files.length; i++) {
			        InputStream myInput=myContext.getAssets().open(ASSETS_DB_FOLDER+"/"+files[i]);
			
			
				        //transfer bytes from the inputfile to the outputfile
				        byte[] buffer = new byte[1024];
				        int length;
				        // read returns -1 at the end of the stream, which ends the loop; a
				        // 2500-byte asset is written as 1024, 1024 and 452 bytes.
				        while ((length = myInput.read(buffer)) > 0) {
				        os.write(buffer, 0, length);
				        }
				 
				        //Close the streams
				        myInput.close();
			        }
			        // All parts are written before the single output stream is flushed and closed.
			        os.flush();
			        os.close();
			        }
		catch(Exception e){
			// A partial copy would pass for an installed database on the next run, so it is
			// removed and the failure goes to the caller.
			myContext.getDatabasePath(DATABASE_NAME).delete();
			throw new RuntimeException(e);
		}          

		}    
 
    
    @Override
	public synchronized void close() {
	 
    	    // dbSqlite is still null if OpenDatabase was never called, so it is checked before
    	    // closing.
    	    if(dbSqlite != null){
    		    dbSqlite.close();
    		}
 
    	    // Closes the database the helper itself opened through getReadableDatabase or
    	    // getWritableDatabase.
    	    super.close();
	}
    
   @Override
   public void onCreate(SQLiteDatabase db) {}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        
	/**
	 * Calling it again first closes the old dbSqlite so handles do not pile up, and super.close
	 * releases the helper's database, leaving dbSqlite as the only open handle. It throws
	 * SQLException when the file cannot be opened, for example if createDatabase has not run.
	 */
	public void OpenDatabase() throws SQLException{
    	//Open the database
    	if(dbSqlite != null){
    		if(dbSqlite.isOpen())
    			dbSqlite.close();
    	}
    	
    	super.close();
        
    	String databasePath = myContext.getDatabasePath(DATABASE_NAME).getPath();
        dbSqlite = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }
    

    public Cursor getCursorFOTOFromPoiId(int idPoi) {

  		    SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
  		    sqLB.setTables(TABLE_NAME_FOTO);
  		    String[] list_column = new String[] { COLUMN_TITLE_FOTO_0, COLUMN_TITLE_FOTO_1,  COLUMN_TITLE_FOTO_2, COLUMN_TITLE_FOTO_3, COLUMN_TITLE_FOTO_4, COLUMN_TITLE_FOTO_5,  COLUMN_TITLE_FOTO_6};

  		    // For idPoi 7 the selection is "id_poi = 7"; photos come newest year first because
  		    // anno_foto is sorted descending.
  		    Cursor mCursor = sqLB.query(dbSqlite, list_column, COLUMN_TITLE_FOTO_4+" = " + idPoi, null, null, null, COLUMN_TITLE_FOTO_2+" DESC");
  		    
  		    return mCursor;
  		}
    
    public Cursor getCursorFOTO() {

		    SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
		    sqLB.setTables(TABLE_NAME_FOTO);
		    String[] list_column = new String[] { COLUMN_TITLE_FOTO_0, COLUMN_TITLE_FOTO_1,  COLUMN_TITLE_FOTO_2, COLUMN_TITLE_FOTO_3, COLUMN_TITLE_FOTO_4, COLUMN_TITLE_FOTO_5,  COLUMN_TITLE_FOTO_6};

		    // Same columns and ordering as the per-POI query, but with no selection, so every
		    // photo row is returned.
		    Cursor mCursor = sqLB.query(dbSqlite, list_column, null, null, null, null, COLUMN_TITLE_FOTO_2+" DESC");
		    
		    return mCursor;
		}

    public Cursor getCursorPOIFromPoiID(int idPoi) {

        SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
        sqLB.setTables(TABLE_NAME_POI);
        String[] list_column = new String[] { COLUMN_TITLE_POI_0, COLUMN_TITLE_POI_1,  COLUMN_TITLE_POI_2, COLUMN_TITLE_POI_3,COLUMN_TITLE_POI_4,COLUMN_TITLE_POI_5,COLUMN_TITLE_POI_6,COLUMN_TITLE_POI_7};

        // Filters on the key column and sorts any matches by name.
        Cursor mCursor = sqLB.query(dbSqlite, list_column, COLUMN_TITLE_POI_0+" = " + idPoi, null, null, null, COLUMN_TITLE_POI_1+" ASC");
        
        return mCursor;
    }

        public Cursor getCursorPOI() {

	    SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
	    sqLB.setTables(TABLE_NAME_POI);
	    String[] list_column = new String[] { COLUMN_TITLE_POI_0, COLUMN_TITLE_POI_1,  COLUMN_TITLE_POI_2, COLUMN_TITLE_POI_3,COLUMN_TITLE_POI_4,COLUMN_TITLE_POI_5,COLUMN_TITLE_POI_6,COLUMN_TITLE_POI_7};

	    // All POIs sorted alphabetically by nome_poi.
	    Cursor mCursor = sqLB.query(dbSqlite, list_column, null, null, null, null, COLUMN_TITLE_POI_1+" ASC");
	    
	    return mCursor;
	}
        
        public Cursor getCursorPOIPreferiti() {

            SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
            sqLB.setTables(TABLE_NAME_POI);
            String[] list_column = new String[] { COLUMN_TITLE_POI_0, COLUMN_TITLE_POI_1,  COLUMN_TITLE_POI_2, COLUMN_TITLE_POI_3,COLUMN_TITLE_POI_4,COLUMN_TITLE_POI_5,COLUMN_TITLE_POI_6,COLUMN_TITLE_POI_7};

            // Matches only the exact text 'SI'; a NULL or differently cased value appears in
            // neither this list nor the NO list.
            Cursor mCursor = sqLB.query(dbSqlite, list_column, COLUMN_TITLE_POI_5+" = '" + PREFERITO_SI+"'", null, null, null, COLUMN_TITLE_POI_1+" ASC");
            
            return mCursor;
        }
        public Cursor getCursorPOIPreferitiNO() {

            SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
            sqLB.setTables(TABLE_NAME_POI);
            String[] list_column = new String[] { COLUMN_TITLE_POI_0, COLUMN_TITLE_POI_1,  COLUMN_TITLE_POI_2, COLUMN_TITLE_POI_3,COLUMN_TITLE_POI_4,COLUMN_TITLE_POI_5,COLUMN_TITLE_POI_6,COLUMN_TITLE_POI_7};

            // Complement of the favourites query, but only for rows holding exactly 'NO'.
            Cursor mCursor = sqLB.query(dbSqlite, list_column, COLUMN_TITLE_POI_5+" = '" + PREFERITO_NO+"'", null, null, null, COLUMN_TITLE_POI_1+" ASC");
            
            return mCursor;
        }
        
        public Cursor getCursorLUOGO() {

	    SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
	    sqLB.setTables(TABLE_NAME_LUOGO);
	    String[] list_column = new String[] { COLUMN_TITLE_LUOGO_0, COLUMN_TITLE_LUOGO_1,  COLUMN_TITLE_LUOGO_2, COLUMN_TITLE_LUOGO_3, COLUMN_TITLE_LUOGO_4, COLUMN_TITLE_LUOGO_5,  COLUMN_TITLE_LUOGO_6, COLUMN_TITLE_LUOGO_7, COLUMN_TITLE_LUOGO_8};

	    // All places sorted by nome_luogo, with all nine columns so every luogo getter works on
	    // this cursor.
	    Cursor mCursor = sqLB.query(dbSqlite, list_column, null, null, null, null, COLUMN_TITLE_LUOGO_1+" ASC");
	    
	    return mCursor;
	}
        
        
        public void updatePoiPreferito(String conf, String idPoi ){
        	
    		// Uses the helper's writable database rather than dbSqlite; both point at the same
    		// file.
    		SQLiteDatabase db = this.getWritableDatabase();
    		db.beginTransaction();
    		try{
    			ContentValues args = new ContentValues();
    			args.put(COLUMN_TITLE_POI_5, conf);
    		 
    			// idPoi is bound as an argument; if no row has that id, nothing changes and no
    			// error is raised.
    			db.update(TABLE_NAME_POI, args, COLUMN_TITLE_POI_0 +"=?", new String[] { idPoi });
    		 
    			// Without this mark, endTransaction in the finally block rolls the update back.
    			db.setTransactionSuccessful();
    		}finally{
    			db.endTransaction();
    		}
    		// Closes the helper's database; a later getWritableDatabase call reopens it, and
    		// dbSqlite is not affected.
    		db.close();
    	}

        
        public Cursor getCursorARCHIVIO() {

		    SQLiteQueryBuilder sqLB = new SQLiteQueryBuilder();
		    sqLB.setTables(TABLE_NAME_FOTO_AR);
		    String[] list_column = new String[] { COLUMN_TITLE_FOTO_AR_0, COLUMN_TITLE_FOTO_AR_1,  COLUMN_TITLE_FOTO_AR_2};

		    // Archive photos in ascending id order.
		    Cursor mCursor = sqLB.query(dbSqlite, list_column, null, null, null, null, COLUMN_TITLE_FOTO_AR_0+" ASC");
		    
		    return mCursor;
		}
	

    /**
     * Each getter reads the named column from the cursor's current row, so the cursor must already
     * be moved onto a row and must come from a query that selected that column. getColumnIndex
     * returns -1 for a missing column, and getString then fails. Every value comes back as a
     * String, whatever type the column stores.
     */
    public String getIDFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_0));
    }
        
    public String getNomeFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_1));
    }
    
    public String getAnnoFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_2));
    }
    
    
    public String getDescrizioneFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_3));
    }
    
    
    /**
     * The id_poi column of a foto row, which links the photo to a POI.
     */
    public String getIDPoiFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_4));
    }
    
    
    public String getIDLuogoFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_5));
    }
    
    
    
    public String getEliminataFoto(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_6));
    }
    
    
    /**
     * The POI getters expect a cursor from one of the getCursorPOI queries, which all select the
     * same eight columns.
     */
    public String getIDPoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_0));
    }
    
    
    public String getNomePoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_1));
    }
    
    public String getInfoPoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_2));
    }
    
    /**
     * Coordinates come back as text; callers must parse them into numbers themselves.
     */
    public String getLatitudinePoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_3));
    }
    
    public String getLongitudinePoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_4));
    }
    
    
    public String getPreferitoPoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_5));
    }
    
    
    public String getEliminatoPoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_6));
    }
    
    public String getIDLuogoPoi(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_POI_7));
    }
    

    /**
     * The luogo getters work only on cursors from getCursorLUOGO.
     */
    public String getIDLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_0));
    }
    
    
    public String getNomeLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_1));
    }
    
    public String getinfoLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_2));
    }
    
    public String getStoriaLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_3));
    }
    
    
    public String getArteLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_4));
    }
        
    public String getLatitudineLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_5));
    }
    
    public String getLongitudineLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_6));
    }
    
    public String getPreferitoLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_7));
    }
    
    public String getEliminatoLuogo(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_LUOGO_8));
    }
     

    /**
     * The archive getters expect a cursor from getCursorARCHIVIO.
     */
    public String getIDFotoAR(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_AR_0));
    }
    
    public String getNomeFotoAR(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_AR_1));
    }
    
    public String getDescrizioneFotoAR(Cursor c)
    {
        return c.getString(c.getColumnIndex(COLUMN_TITLE_FOTO_AR_2));
    }
    
    
}
