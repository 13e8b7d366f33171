/*
 * Reads a prebuilt SQLite file, gd.sqlite in the app's databases folder, and turns every row of
 * its articles and images tables into model lists. onCreate and onUpgrade are empty, so the file
 * must already exist. openDatabase opens that file directly instead of going through the helper's
 * create path. Each getter opens the database, reads, then closes it, so the next call reopens it.
 */
package com.prirolix.guide2020.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirolix.guide2020.model.Article;
import com.prirolix.guide2020.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GuideDatabaseHelper extends SQLiteOpenHelper {
    public static String databasePath;
    private static final String databaseName = "gd.sqlite";
    private SQLiteDatabase database;
    private Context context;

    public GuideDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    public static void setDatabasePath(Context context) {
        // The folder of getDatabasePath, where openDatabase reads the file.
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void openDatabase() {
        String dbPath = context.getDatabasePath(databaseName).getPath();

        // After closeDatabase the field is still set but isOpen is false, so a later call reopens
        // the file.
        if (database != null && database.isOpen()) {
            return;
        }
        // OPEN_READWRITE without a create flag throws SQLiteException if the file is absent.
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    public List<Article> getArticles() {
        List<Article> articles = new ArrayList<Article>();
        openDatabase();

        String sql = "select * from articles";

        Cursor cursor = database.rawQuery(sql, null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are read by position, so the table must hold an int first and then three
            // strings in the order the Article constructor takes them.
            articles.add(new Article(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();

        return articles;
    }

    public List<ImageItem> getImages() {
        List<ImageItem> images = new ArrayList<ImageItem>();
        openDatabase();

        String sql = "select * from images";

        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            images.add(new ImageItem(cursor.getInt(0), cursor.getString(1)));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();

        return images;
    }
}
