/*
 * A SelfDialog preset with the rate_message string as its message; the yes and no buttons come
 * from the caller through SelfDialog's setters.
 */
package com.galrivia.translatecnen.view;

import android.content.Context;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnis.R;

public class RateDialog extends SelfDialog {

    public RateDialog(Context context, SharedPreferencesHelper sharedPreferencesHelper) {
        super(context);
        setMessage(context.getString(R.string.rate_message));
    }
}
