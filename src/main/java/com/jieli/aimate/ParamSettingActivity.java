/*
 * Shows the stored AI parameters as check boxes and radio groups and writes every change straight
 * back to the ParamSettings singleton. onCreate loads each control with its stored value and only
 * then attaches its listener, through check and choose, so filling the screen writes nothing back.
 * A radio group stores the position of its checked button, so the order of the buttons in the
 * layout fixes the number saved for each choice.
 */
package com.jieli.aimate;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.ParamSettings;

/**
 * Edits the AI parameters through ParamSettings: app parameters on or off, ASR/TTS platform, NLP
 * platform, TTS type (each 0 Turing, 1 Baidu), play file, play stream. Each change is stored at once.
 */
public class ParamSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_setting);
        UIHelper.updateTopBar(this, getString(R.string.param_settings), R.mipmap.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns RESULT_OK whether or not anything was changed, since
                // every change has already been stored.
                setResult(RESULT_OK);
                finish();
            }
        }, -1, null);
        final ParamSettings settings = ParamSettings.getInstance();
        check(R.id.param_enable_app, settings.isEnableAppParam(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setEnableAppParam(isChecked);
            }
        });
        check(R.id.param_play_file, settings.isPlayFile(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPlayFile(isChecked);
            }
        });
        check(R.id.param_play_stream, settings.isPlayStream(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPlayStream(isChecked);
            }
        });
        choose(R.id.param_asr_tts_platform, settings.getAsrAndTtsPlatform(), new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in its group becomes the stored value: checking
                // the second button stores 1. This holds only while the group's children are
                // exactly its buttons, in order.
                settings.setAsrAndTtsPlatform(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        choose(R.id.param_nlp_platform, settings.getNlpPlatform(), new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                settings.setNlpPlatform(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        choose(R.id.param_tts_type, settings.getTtsType(), new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                settings.setTtsType(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    /**
     * The box is set before the listener is attached, so restoring the stored state does not call
     * the setter.
     */
    private void check(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
    }

    /**
     * The index is a stored platform or type and must lie within 0..childCount-1: getChildAt
     * returns null outside that range and getId then throws.
     */
    private void choose(int id, int index, RadioGroup.OnCheckedChangeListener listener) {
        RadioGroup group = findViewById(id);
        group.check(group.getChildAt(index).getId());
        // The listener comes after group.check, so selecting the stored button on open does not
        // write the same value back.
        group.setOnCheckedChangeListener(listener);
    }
}
