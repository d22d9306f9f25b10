/*
 * Lets the user pick the app language from a list built from two parallel arrays of display names
 * and locale codes, with the saved language marked as selected. The saved code is read from the
 * default shared preferences under the language string key, falls back to "en", and is applied
 * through setLocaleMain on create and on every configuration change. Tapping a row switches the
 * locale and layout direction of the resources, restarts MainActivity and stores the chosen code.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.quanero.R;
import com.quanero.adapter.LanguageAdapter;
import com.quanero.model.LanguageModel;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends BaseActivity implements LanguageAdapter.ClickListener {
    RecyclerView mLanguageList;
    LanguageAdapter languageAdapter;
    /**
     * Must stay parallel to arrayLocale: index i names the code at index i. A longer name list
     * makes the selection loop throw, and the catch keeps only the rows added before that point.
     */
    ArrayList<String> arrayLanguage = new ArrayList<>();
    ArrayList<LanguageModel> selectionLanguage = new ArrayList<>();
    /**
     * Both refer to the default preferences file, so writes through sp are seen by reads through
     * settings.
     */
    SharedPreferences settings, sp;
    String[] arrayLocale = new String[]{"en"};
    String lang;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_language;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
        setActivityTitle("Language");
        keyNavigationVisible="Settings";
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        mLanguageList=findViewById(R.id.languageSelection);
        arrayLanguage.add("English");
        initLanguageSelectionEvent();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLanguageList.setNestedScrollingEnabled(false);
        mLanguageList.setLayoutManager(layoutManager);
        languageAdapter = new LanguageAdapter(this, selectionLanguage);
        mLanguageList.setAdapter(languageAdapter);
        languageAdapter.setOnItemCheckClickListener(this);
        mLanguageList.setHasFixedSize(true);
    }
    private void initLanguage() {
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // An absent or empty saved value falls back to "en".
        lang = settings.getString(getString(R.string.language), "");
        if (!"".equals(lang)) {
            setLocaleMain(lang);
        }else {
            lang="en";
            setLocaleMain(lang);
        }
    }

    private void initLanguageSelectionEvent() {
        try {
            for (int i=0; i <arrayLanguage.size(); i++) {
                LanguageModel languageModel = new LanguageModel();
                languageModel.setLanguage(arrayLanguage.get(i));
                if (arrayLocale[i].equals(lang)){
                    languageModel.setSelected(true);
                }else {
                    languageModel.setSelected(false);
                }
                selectionLanguage.add(languageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back and up both report RESULT_OK with no extras, whether or not a language was picked.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
    private void setLocale(String lang) {
        // Changes the shared Resources configuration in place, both locale and layout direction.
        // It then opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes any screens above
        // an existing MainActivity, and finishes this screen.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLayoutDirection(myLocale);
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(refresh);
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocaleMain(lang);
    }

    @Override
    public void onItemCheckClick(int position, View view) {
        // The preference is written after setLocale has called startActivity and finish; both only
        // schedule the switch, so this code still runs.
        selectionLanguage.get(position).setSelected(true);
        setLocale(arrayLocale[position]);
        SharedPreferences.Editor prefsEditor = sp.edit();
        prefsEditor.putString(getString(R.string.language), arrayLocale[position]);
        prefsEditor.apply();
    }
}
