/*
 * A preference screen whose onCreate only reads the default-preferences FIRSTRUN flag, without
 * using or changing it.
 */
package ir.velteria.android.parand;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences perf = PreferenceManager.getDefaultSharedPreferences(Prefs.this);
        Boolean isFirstRun = perf.getBoolean("FIRSTRUN", true);

    }
}
