/*
 * Creates and opens the app's SQLite database through ORMLite, with one instance per process from
 * getHelper. The TABLES array drives both paths: onCreate creates a table for each listed entity
 * class, and onUpgrade drops every one of them and calls onCreate again. As a result, a version
 * bump discards all stored rows.
 */
package com.privania.android.pet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.entities.QuestionMessage;

import java.sql.SQLException;

/**
 * ORMLite helper shared by the DB managers: one instance per process, holding the six tables.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "pet.db";
    /**
     * Raising this makes onUpgrade run on the next open, which wipes every table in TABLES.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * An entity left out of this array gets no table created or dropped.
     */
    private static final Class<?>[] TABLES = {Pet.class, Question.class, QuestionMessage.class,
            ForumMessage.class, MaintainArticle.class, Topic.class};

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. The application context is
     * used so that no Activity is held.
     */
    public static synchronized DBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // An exception stops the loop, so tables after the failing one are skipped and the
            // error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors such as a missing table, so the drop pass
                // carries on.
                TableUtils.dropTable(connectionSource, table, true);
            }
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
