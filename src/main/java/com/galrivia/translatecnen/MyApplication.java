/*
 * Opens the app's SQLite file when the process starts, makes sure the TRANSLATED_DATA table exists
 * and wraps it in one DAO that other classes reach through the static instance. The static
 * accessors return null until onCreate has run.
 */
package com.galrivia.translatecnen;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrivia.translatecnen.gen.TranslatedDataDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

public class MyApplication extends Application {

    private static MyApplication instances;
    private SQLiteDatabase db;
    private TranslatedDataDao mTranslatedDataDao;

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        db = openOrCreateDatabase("translate.db", MODE_PRIVATE, null);
        Database database = new StandardDatabase(db);
        // Passing true adds IF NOT EXISTS, so a later launch on an existing file keeps the saved
        // history instead of failing on the CREATE.
        TranslatedDataDao.createTable(database, true);
        mTranslatedDataDao = new TranslatedDataDao(new DaoConfig(database, TranslatedDataDao.class));
    }

    public static Context getContext() {
        return instances;
    }

    public static MyApplication getInstances() {
        return instances;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public TranslatedDataDao getTranslatedDataDao() {
        return mTranslatedDataDao;
    }
}
