/*
 * List adapter that turns each history cursor row into a translate_item view, reading the row
 * through the app's DAO and tagging the delete, speak and copy buttons with the row's id, texts
 * and flags, so one shared callback can act on any row from the clicked view alone.
 */
package com.galrivia.translatecnen.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.galrivia.translatecnen.MyApplication;
import com.galrivia.translatecnen.gen.TranslatedData;
import com.galrivia.translatecnis.R;

public class TranslateCursorAdapter extends ResourceCursorAdapter {

    /**
     * All five views get the same tags and the same callback, which can tell them apart only by
     * the clicked view's id.
     */
    private static final int[] ACTIONS = {R.id.todelete, R.id.toSound, R.id.toSound2, R.id.toCopy, R.id.toCopy2};
    private CallBack mCallBack;

    public TranslateCursorAdapter(Context context, Cursor c, CallBack callBack) {
        // This flag registers an observer on the cursor so content-change notifications reach the
        // adapter.
        super(context, R.layout.translate_item, c, FLAG_REGISTER_CONTENT_OBSERVER);
        mCallBack = callBack;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Offset 0 assumes the query's first column is _id followed by the other columns in table
        // order, since readEntity reads offsets 0 to 4.
        TranslatedData data = MyApplication.getInstances().getTranslatedDataDao().readEntity(cursor, 0);
        ((TextView) view.findViewById(R.id.source_text)).setText(data.sourceText);
        ((TextView) view.findViewById(R.id.target_text)).setText(data.targetText);
        for (int id : ACTIONS) {
            View action = view.findViewById(id);
            // The plain tag holds the row id as a Long and the keyed tags hold texts and flags;
            // the keys are resource ids, which setTag(int, Object) requires.
            action.setTag(data.id);
            action.setTag(R.id.tag_first, data.sourceText);
            action.setTag(R.id.tag_second, data.targetText);
            action.setTag(R.id.source_flag, data.sourceFlag);
            action.setTag(R.id.target_flag, data.targetFlag);
            // Tags and listeners are set again on every bind because list rows are recycled and
            // must not keep the previous row's data.
            action.setOnClickListener(mCallBack::click);
        }
    }

    public interface CallBack {
        void click(View v);
    }
}
