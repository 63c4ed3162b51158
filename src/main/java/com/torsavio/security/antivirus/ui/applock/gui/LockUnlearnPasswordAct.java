/*
 * Sets up or checks the security question used to recover from a forgotten pattern, with the mode
 * taken from the launching intent's "mode" extra. In setup mode the user picks a question from
 * R.array.a and a date. The question index and the date, as a "year:month:day" string, are both
 * stored through PreferenceHelper. In answer mode the stored question is shown and the picked date
 * is built into the same string and compared with the stored answer. A match opens
 * LockReplacePasswordAct; a mismatch shows a toast. Each start is reported through
 * StatisticsReporter with its mode.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.BaseActivity;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.storage.StatisticsReporter;

public class LockUnlearnPasswordAct extends BaseActivity {

    private static final String MODE = "mode";
    private static final String TAG = "LockUnlearnPasswordAct";

    private AppCompatSpinner questionSpinner;
    private AppCompatButton confirmButton;
    private DatePicker datePicker;
    private Toolbar toolbar;

    /**
     * two modes
     * mode 0 set security question
     * mode 1 answer security question
     */
    private int mode;

    /**
     * Starts setup mode; the settings screen's security question entry calls this.
     */
    public static void startSetQuestion(Context context) {
        Intent intent = new Intent(context, LockUnlearnPasswordAct.class);
        intent.putExtra(MODE, 0);
        context.startActivity(intent);
    }

    /**
     * Starts answer mode, where a matching date leads on to replacing the pattern.
     */
    public static void startAnswerQuestion(Context context) {
        Intent intent = new Intent(context, LockUnlearnPasswordAct.class);
        intent.putExtra(MODE, 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives 0, which is setup mode; initByMode treats any other value as
        // answer mode.
        mode = getIntent().getIntExtra(MODE, 0);
        Log.d(TAG, "onCreate mode:" + mode);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);
        initToolbar();
        initByMode(savedInstanceState);
        logForgetPassword();
    }

    private void initByMode(Bundle savedInstanceState) {
        if (mode == 0) {
            initSetQuestionViews();
        } else {
            initAnswerViews();
        }
    }

    private void initAnswerViews() {
        Log.d(TAG, "initAnswerSecurityQuestionViews");
        ((TextView)findViewById(R.id.mq)).setText(R.string.ax);
        TextView answerText = findViewById(R.id.jn);
        answerText.setVisibility(View.VISIBLE);
        questionSpinner = findViewById(R.id.jp);
        questionSpinner.setVisibility(View.GONE);

        // The saved index, 0 when none is stored, picks the question from R.array.a, so it must
        // stay within that array's bounds.
        int selPos = PreferenceHelper.getInstance().getInt("key_security_question_index", 0);
        String[] questions = getResources().getStringArray(R.array.a);
        String question = questions[selPos];
        answerText.setText(question);

        confirmButton = findViewById(R.id.bm);
        confirmButton.getBackground().setColorFilter(getResources().getColor(R.color.bk),
                PorterDuff.Mode.MULTIPLY);

        datePicker = findViewById(R.id.d_);
        confirmButton.setOnClickListener(v -> {
            // DatePicker months are 0-based, hence the +1, and no part is zero-padded, so 5 March
            // 1990 becomes "1990:3:5". Setup mode builds the string the same way, so equal dates
            // give equal strings.
            String strDate = String.valueOf(datePicker.getYear()) + ":" + (datePicker.getMonth() + 1) +
                    ":" +datePicker.getDayOfMonth();
            // The fallback value contains letters, so it can never equal a built date, and the
            // check fails when no answer is stored.
            String savedAnswer = PreferenceHelper.getInstance().getString(
                    "key_security_question_answer", "key_security_question_answer_not_set");
            Log.d(TAG, "checking security question answer");
            if (savedAnswer != null && savedAnswer.equals(strDate)) {
                // pass checking
                Intent intent = new Intent(LockUnlearnPasswordAct.this, LockReplacePasswordAct.class);
                startActivity(intent);
                finish();
            } else {
                // not pass checking
                Toast.makeText(LockUnlearnPasswordAct.this, R.string.b0, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void initSetQuestionViews() {
        Log.d(TAG, "initSetSecurityQuestionViews");
        TextView answerText = findViewById(R.id.jn);
        answerText.setVisibility(View.GONE);
        questionSpinner = findViewById(R.id.jp);
        questionSpinner.setVisibility(View.VISIBLE);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.a, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(R.layout.cv);
        questionSpinner.setAdapter(adapter);

        confirmButton = findViewById(R.id.bm);
        confirmButton.getBackground().setColorFilter(getResources().getColor(R.color.bk),
                PorterDuff.Mode.MULTIPLY);

        datePicker = findViewById(R.id.d_);

        confirmButton.setOnClickListener(v -> {
            // The spinner position is the index into R.array.a that answer mode later uses to show
            // the same question.
            int selPos = questionSpinner.getSelectedItemPosition();
            String strDate = String.valueOf(datePicker.getYear()) + ":" + (datePicker.getMonth() + 1) +
                    ":" +datePicker.getDayOfMonth();
            Log.d(TAG, "selPos:" + selPos);
            PreferenceHelper.getInstance().putInt("key_security_question_index", selPos);
            // Overwrites any earlier answer, and the screen closes right after saving.
            PreferenceHelper.getInstance().putString("key_security_question_answer", strDate);
            finish();
            StatisticsReporter.reportForgetPassword("security_question_ok");
        });
    }

    private void logForgetPassword() {
        StatisticsReporter.reportForgetPassword("forget_password mode = "+mode);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.mx);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            // mode is already set here, because onCreate reads it before initToolbar runs.
            getSupportActionBar().setTitle(mode == 0 ? R.string.b2 : R.string.b1);
        }
    }
}
