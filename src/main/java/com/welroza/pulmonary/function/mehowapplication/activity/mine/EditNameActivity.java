/*
 * Lets the user enter a name and hands it back to the screen that started this one. Commit
 * validates the text: empty or disallowed input shows a toast and keeps the screen open, while
 * valid input is returned as the "name" extra with RESULT_OK before finishing. The back control
 * hides the keyboard and finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    private Button commit_bt;
    private TextView tvback;
    private EditText name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editname);
        init();
    }

    private void init() {
        name = (EditText) findViewById(R.id.activity_edit_name_name);
        tvback=(TextView)findViewById(R.id.activity_edit_headimage_back);
        tvback.setOnClickListener(this);
        commit_bt = (Button) findViewById(R.id.activity_edit_name_commit_bt);
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden after every commit, whether or not validation passed.
                checkString(name.getText().toString());
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        });
    }

    private void checkString(String s) {
        // Emptiness is checked first so an empty name gets its own message instead of the format
        // message.
        if (s.isEmpty()) {
            Toast.makeText(EditNameActivity.this, getResources().getString(R.string.detailed_input_name), Toast.LENGTH_SHORT).show();
        } else if(!isEnglich(s)){
            Toast.makeText(EditNameActivity.this, getResources().getString(R.string.edit_name_other_correct), Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent();
            intent.putExtra("name", s);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    /**
     * Matches only when there is at least one character and every character is an ASCII letter,
     * digit, underscore or in the CJK range U+4E00 to U+9FA5; for example "Li_2" passes while "Li
     * 2" fails on the space.
     */
    public static boolean isEnglich(String str) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_edit_headimage_back:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
