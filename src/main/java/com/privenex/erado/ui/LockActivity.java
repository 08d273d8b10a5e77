/*
 * A full-screen password screen. The user types into a masked text field, with the on-screen
 * keypad or the system keyboard, and confirms with the Validate button or the keyboard's done
 * action. Confirming compares the typed text with the stored password: a match hides the keyboard,
 * sets RESULT_OK and finishes, while anything else shows an error toast and leaves the text in
 * place. The keypad is a GridView whose adapter builds round buttons for the digits, a clear key
 * and a keyboard toggle, and sends digit presses back to the activity, which inserts them at the
 * cursor. Resources resolve in the language chosen in settings, because the base context is
 * wrapped before anything else runs.
 */
package com.privenex.erado.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.erado.utils.UiUtil;
import com.privenex.taflib.helpers.DisplayHelper;
import com.privenex.taflib.helpers.GraphicsHelper;
import com.privenex.taflib.helpers.LangHelper;
import com.privenex.taflib.helpers.LocaleContextWrapper;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.helpers.MsgHelper;
import com.privenex.taflib.helpers.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockActivity extends AppCompatActivity {
    EditText mDisplay;
    private Context mContext;
    private Handler mUiHandler;
    public static String TAG = "LockActivity";


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before super so that every resource lookup by this activity uses the
        // configured language.
        final Context context = LocaleContextWrapper.wrap(newBase, App.settings().getLanguage());
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.log(TAG, "onCreate");
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        UiUtil.applyLockTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        init(savedInstanceState);
    }

    void init(Bundle savedInstanceState){
        loadDefaults();
        mUiHandler = new Handler();
        setupView();
    }

    void loadDefaults(){

    }

    public void setupView() {
        ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @ColorInt int fg = ContextCompat.getColor(mContext, R.color.lockWidget_fc);

        mDisplay = findViewById(R.id.display);
        mDisplay.setTextColor(fg);
        mDisplay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the done action is consumed; returning false for any other action keeps the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onValidate();
                    handled = true;
                }
                return handled;
            }
        });
        final ImageButton showPasswordBtn = findViewById(R.id.show_password);
        // The field starts masked, which matches the show icon set below.
        mDisplay.setTransformationMethod(new PasswordTransformationMethod());
        final Drawable showIcon = tintForeground(mContext, R.drawable.ic_show, 1.0f);
        final  Drawable hideIcon = tintForeground(mContext, R.drawable.ic_hide, 1.0f);
        showPasswordBtn.setImageDrawable(showIcon);
        showPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectionStart returns -1 when there is no selection, so it is clamped to 0;
                // the position is put back after the switch so the cursor stays where it was.
                int oldSelectionPos = Math.max(mDisplay.getSelectionStart(), 0);
                // The current mode is read from which of the two drawable instances the button
                // holds: showIcon means masked, so a tap unmasks and swaps in hideIcon, and the
                // reverse.
                if(showPasswordBtn.getDrawable().equals(showIcon)){
                    showPasswordBtn.setImageDrawable(hideIcon);
                    mDisplay.setTransformationMethod(null);
                }
                else{
                    showPasswordBtn.setImageDrawable(showIcon);
                    mDisplay.setTransformationMethod(new PasswordTransformationMethod());
                }
                mDisplay.setSelection(oldSelectionPos);
            }
        });


        ImageButton backspace = findViewById(R.id.backspace);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackspace();
            }
        });
        backspace.setImageDrawable(tintForeground(mContext, R.drawable.ic_lock_widget_backspace, 1.0f));

        View line = findViewById(R.id.preview_underline);
        line.setBackgroundColor(fg);
        ViewHelper.setViewAlpha(line, ALPHA_LINE);

        Button validate = findViewById(R.id.validate);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onValidate();
            }
        });

        setupKeyPad();
    }

    private void setupKeyPad(){
        GridView keypad = findViewById(R.id.keypad);
        keypad.setAdapter(new KeypadAdapter(this, this));
    }

    private void onDigitKeyClicked(int digit){
        addDigit(digit);
    }

    private void onValidate(){
      // This is an exact, case-sensitive match of the whole text, with no trimming.
      if(mDisplay.getText().toString().equals(App.settings().getPassword())){
          Intent replyIntent = new Intent();
          closeKeyboard();
          // The reply intent carries no extras; only the result code tells the caller the password
          // matched.
          setResult(RESULT_OK, replyIntent);
          finish();
      }
      else{
          MsgHelper.toast(mContext, R.string.msg_error_wrongPassword);
      }
    }

    void closeKeyboard(){
        try{
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService( Context.INPUT_METHOD_SERVICE);
            View v = this.getCurrentFocus();
            // With nothing focused, a new unattached view is used so the call still has a view;
            // any exception from the call is logged and swallowed instead of passed on.
            if ( v == null) {
                v = new View(this);
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        catch (Exception ex){
            LogHelper.logx(ex);
        }
    }

    void onBackspace(){
        // A down event and an up event together act like one hardware delete key press, so the
        // field removes the character before the cursor, or the selected text, by its own rules.
        mDisplay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mDisplay.dispatchKeyEvent(new KeyEvent(0L,
                0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
    }

    void addDigit(int dig){
        String digit = "" + dig;

        if (mDisplay.getText().length() > 0) {
            // Selection ends can come back reversed or as -1, so they are clamped and ordered
            // before use. Example: text 1234 with the cursor after 12 gives start = end = 2;
            // replacing 2..2 with 5 gives 12534, and the cursor goes to 3, just after the new
            // digit. Selecting 23 (1..3) instead gives 154 with the cursor at 2.
            int start = Math.max(mDisplay.getSelectionStart(), 0);
            int end = Math.max(mDisplay.getSelectionEnd(), 0);

            String newText = mDisplay.getText().replace(Math.min(start, end), Math.max(start, end),
                    digit, 0, digit.length()).toString();

            mDisplay.setText(newText);
            mDisplay.setSelection(Math.min(start, end) + 1);
        }
        else {
            // An empty field just takes the digit, with the cursor after it.
            mDisplay.setText(digit);
            mDisplay.setSelection(1);
        }
    }

    static float ALPHA = 0.5f;
    static float ALPHA_LINE = 0.5f;
    static int MAX_DIGITS = 4;
    /**
     * Loads the drawable and passes it to the overload below.
     */
    public Drawable tintForeground(Context context, int id, float alpha){
        Drawable drawable = ContextCompat.getDrawable(context, id);
        return tintForeground(drawable, alpha);
    }

    /**
     * Tints with the lock foreground color, then applies the given alpha; every caller in this
     * class passes 1.0.
     */
    public Drawable tintForeground(Drawable d, float alpha){
        int fg = ContextCompat.getColor(mContext, R.color.lockWidget_fc);
        d = UiUtil.tintIcon(d, fg);
        d = UiUtil.setAlpha(d, alpha);
        return d;
    }


    /**
     * Supplies the keypad cells from a fixed list of twelve keys: 1 to 9 in order, then clear, 0
     * and the keyboard toggle. getItem and getItemId carry nothing, so cells are looked up by
     * position alone.
     */
    static class KeypadAdapter extends BaseAdapter {
        static String KEY_PREV =  "\u276E";
        static String KEY_NEXT =  "\u276F";
        static String KEY_KEYBOARD =  "k";
        static String KEY_CLEAR =  "c";
        List<String> mKeys;
        private Context mContext;
        /**
         * A weak reference does not keep the activity alive by itself; get() is read when a cell
         * is built and again when a digit is pressed.
         */
        WeakReference<LockActivity> mOuterPtr;

        public KeypadAdapter(Context context, LockActivity outer) {
            mContext = context;
            mOuterPtr = new WeakReference<>(outer);
            mKeys = new ArrayList<>();
            String[] keys = {"1", "2", "3", "4", "5", "6", "7","8","9", KEY_CLEAR, "0", KEY_KEYBOARD};
            mKeys.addAll(Arrays.asList(keys));
        }
        @Override public int getCount() {
            return mKeys.size();
        }
        @Override public Object getItem(int position) {
            return null;
        }
        @Override public long getItemId(int position) {
            return 0;
        }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View label = null;
            LockActivity outer = mOuterPtr.get();
            String item = mKeys.get(position);

            if(convertView==null ){
                label = null;
                if(!item.isEmpty()) {
                    if (item.equals(KEY_KEYBOARD)) {
                        final KeyImageButton btn = new KeyImageButton(mContext);
                        label = btn;
                        btn.setup();
                        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        btn.setImageResource(R.drawable.ic_action_keyboard);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The field takes focus first so the toggled keyboard types into
                                // it; toggleSoftInput shows the keyboard if it is hidden and hides
                                // it if it is shown.
                                outer.mDisplay.requestFocus();
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        });
                    }
                    else if (item.equals(KEY_CLEAR)) {
                        final KeyImageButton btn = new KeyImageButton(mContext);
                        label = btn;
                        btn.setup();
                        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        btn.setImageResource(R.drawable.ic_action_clear_text);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing acts directly on the activity's field, without going
                                // through the backspace handling.
                                outer.mDisplay.setText("");
                            }
                        });
                    }
                    else {
                        final KeyTextButton b = new KeyTextButton(outer);
                        label = b;
                        b.setup();
                        b.setText(item);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The digit is read back from the tag set below, so a key's label
                                // and its value cannot drift apart: for the 7 key, the tag "7"
                                // becomes 7 and goes to addDigit.
                                mOuterPtr.get().onDigitKeyClicked(
                                        LangHelper.toInt((String)view.getTag()));
                            }
                        });
                        // The tag is set before the button is returned, so it is in place before
                        // any click can arrive.
                        b.setTag(item);
                    }
                }
            }
            else {
                label = convertView;
            }

            // empty keys get a plain spacer view
            if(label==null){
                label   =new View(mContext);
            }


            return label ;
        }



    }

    static class KeyImageButton extends ImageButton {
        Context mContext;
        public KeyImageButton(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * The resting look is a transparent oval with a 1 dp outline in the foreground color; the
         * pressed look is a filled oval of that color at 0.35 alpha. GraphicsHelper.createSelector
         * combines the two into the background.
         */
        public void setup(){
            int fg = ContextCompat.getColor(getContext(), R.color.lockWidget_fc);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.TRANSPARENT);
            background.setShape(GradientDrawable.OVAL);
            background.setStroke(DisplayHelper.dpToPx(mContext, 1), fg);

            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(GraphicsHelper.setColorAlpha(fg, 0.35f));
            pressed.setShape(GradientDrawable.OVAL);
            Drawable selector = GraphicsHelper.createSelector(background, pressed);
            ViewHelper.setBackground(this, selector);

        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int pW = MeasureSpec.getSize(widthMeasureSpec);
            int pH = MeasureSpec.getSize(heightMeasureSpec);
            // Makes the key square: when both sizes are positive the smaller one wins, otherwise
            // the larger, which is the only non-zero one. Example: 120 by 90 gives 90 by 90, and
            // 120 by 0 gives 120 by 120. Both specs are then forced EXACTLY to that size.
            int minVal = pW > 0 && pH > 0 ? LangHelper.min(pW, pH) : LangHelper.max(pW, pH);
            super.onMeasure(MeasureSpec.makeMeasureSpec(minVal,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(minVal,MeasureSpec.EXACTLY));
        }
    }

    static class KeyTextButton extends Button {
        Context mContext;
        public KeyTextButton(Context context) {
            super(context);

            mContext = context;
        }

        public void setup(){
            setGravity(Gravity.CENTER);
            // The medium system text style is applied first, so the setTextColor call below
            // overrides the style's color.
            setTextAppearance(mContext, android.R.style.TextAppearance_Medium);

            int fg = ContextCompat.getColor(getContext(), R.color.lockWidget_fc);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.TRANSPARENT);
            background.setShape(GradientDrawable.OVAL);
            background.setStroke(DisplayHelper.dpToPx(mContext, 1), fg);

            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(GraphicsHelper.setColorAlpha(fg, 0.35f));
            pressed.setShape(GradientDrawable.OVAL);
            Drawable selector = GraphicsHelper.createSelector(background, pressed);
            ViewHelper.setBackground(this, selector);


            setTextColor(fg);

        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int pW = MeasureSpec.getSize(widthMeasureSpec);
            int pH = MeasureSpec.getSize(heightMeasureSpec);
            // Same square sizing as KeyImageButton.onMeasure: for example, 80 by 100 gives an 80
            // by 80 key.
            int minVal = pW > 0 && pH > 0 ? LangHelper.min(pW, pH) : LangHelper.max(pW, pH);
            super.onMeasure(MeasureSpec.makeMeasureSpec(minVal,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(minVal,MeasureSpec.EXACTLY));
        }
    }
}
