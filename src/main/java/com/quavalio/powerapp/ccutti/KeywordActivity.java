/*
 * Lets the user turn keyword alerts on or off and keep a list of up to ten keywords. The keywords
 * live in one preference string joined by commas. loadKeywords splits that string, and addKeyword
 * and removeKeyword rewrite it and then reload the adapter from storage, so the shown list follows
 * what was saved. The on/off state is kept both as a preference and as the toggle view's tag, and
 * keywordEnabled mirrors it to enable the input field and the adapter. Typed text must pass
 * validateKeyword before it is added.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.adapter.KeywordAdapter;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.util.ArrayList;

/**
 * 키워드 알림 등록 화면
 */
public class KeywordActivity extends Activity implements OnClickListener {

    /**
     * The activity itself, used for toasts and for building the adapter.
     */
    Context context;

    private TextView closeButton, keywordCountText;
    private ImageView toggleButton, addButton;
    private ListView listView;
    EditText inputEdit;

    private PrefsHelper prefs;
    private KeywordAdapter adapter;
    /**
     * Mirrors the toggle, and gates the add button, the input field and the adapter's enabled
     * state.
     */
    private boolean keywordEnabled = false;

    /**
     * Only the starting list given to the adapter; later updates pass fresh lists from
     * loadKeywords to setKeywords.
     */
    private ArrayList<String> keywords = new ArrayList<String>();

    boolean editing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_keyword);

	context = this;
	
	prefs = new PrefsHelper(context);		

	// initViews must come first, because initFont and initToggle use the views and the adapter it
	// creates.
	initViews();
	initFont();
	initToggle();


    ArrayList<String> list = loadKeywords();
    // loadKeywords returns null when nothing is stored, and in that case the adapter keeps the
    // empty starting list.
    if (list != null) {
        adapter.setKeywords(list);
        adapter.notifyDataSetChanged();
    }
    }

    /**
     * UI 초기화
     */
    private void initViews(){
        closeButton = (TextView)findViewById(R.id.keywordActivity_tvClose);
        closeButton.setOnClickListener(this);

        toggleButton = (ImageView)findViewById(R.id.keywordActivity_btnOnOffToggle);
        toggleButton.setOnClickListener(this);

        keywordCountText = (TextView)findViewById(R.id.keywordActivity_tvKeywordNum);
        inputEdit = (EditText)findViewById(R.id.keywordActivity_etInputKeyword);
        inputEdit.addTextChangedListener(new KeywordTextWatcher(this));
        inputEdit.setOnEditorActionListener(new EditorActionHandler(this));

        addButton = (ImageView)findViewById(R.id.keywordActivity_btnKeywordAdd);
        addButton.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.keywordActivity_lvKeyword);
        adapter = new KeywordAdapter(context, R.layout.activity_keyword_row, keywords);
        listView.setAdapter(adapter);
    }

    private void initFont(){
        Typeface typeface = com.quavalio.powerapp.ccutti.util.FontManager.getTypeface(this, com.quavalio.powerapp.ccutti.util.FontManager.FontType.TITLE_FONT);
        closeButton.setTypeface(typeface);
    }

    /**
     * 토글 버튼 초기화
     */
    private void initToggle(){
        // Only the exact values on and off are recognized, and with no stored value the toggle
        // shows off. Any other stored text leaves keywordEnabled at its false default and sets no
        // background.
        String stateTxt = prefs.getString("PREF_ALIM_KEYWORD_TOGGLE", null);
        if (stateTxt != null) {
            if (stateTxt.equals("off")) {
                toggleButton.setBackgroundResource(R.drawable.toggle_off);
                keywordEnabled = false;
            } else if (stateTxt.equals("on")) {
                toggleButton.setBackgroundResource(R.drawable.toggle_on);
                keywordEnabled = true;
            }
        }else{
            toggleButton.setBackgroundResource(R.drawable.toggle_off);
            keywordEnabled = false;
        }

        // Keeping the state in the tag lets onClick flip it without reading preferences.
        toggleButton.setTag(keywordEnabled ? "on" : "off");
        setInputEnabled(keywordEnabled);
        adapter.setEnabled(keywordEnabled);
    }

    /**
     * 입력창 사용가능 셋팅
     * @param enabled
     */
    private void setInputEnabled(boolean enabled){
        // Turning off focus and clicks keeps the user from typing while alerts are off.
        inputEdit.setFocusable(enabled);
        inputEdit.setClickable(enabled);
        inputEdit.setFocusableInTouchMode(enabled);
    }

    void checkSpecialChars(final String keyword){

        // Each character is checked against this list in order, and the method stops at the first
        // match. Example: for ab c, the space at index 2 matches the first entry, so one dialog
        // opens and the method returns. With no match it does nothing.
        String s[] = { " ", ".", "?", "/", "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "-", "=", "|", "}", "]", "{", "[", "\"", "'", ":", ";", "<", ",", ">", ".", "?", "/"};
        int length = keyword.length();
        int specialsLength = s.length;

        for(int i=0; i<length; i++){
            for(int j=0; j<specialsLength; j++){

                if(String.valueOf(keyword.charAt(i)).equals(s[j])){

                    AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("특수문자 및 공백문자는 포함될 수 없습니다.")
                            .setNeutralButton("확인", new SanitizeClickListener(this, keyword))
                            .setCancelable(false).create();
                    // The dialog cannot be dismissed with back; its button runs
                    // SanitizeClickListener with the original keyword.
                    alertDialog.show();
                    return;
                }
            }
        }
    }

    /**
     * 키워드 유효성 검사
     * @param keyword 입력한 키워드
     * @return 유효성 검사 통과 true /미통과 false
     */
    final boolean validateKeyword(String keyword){
        // Checks run in order, and the first failure shows a toast and returns false: empty text,
        // then any space, then the pattern.
        if(keyword.length() == 0){
            Toast.makeText(context, "추가하려는 키워드를 입력하세요.", Toast.LENGTH_LONG).show();
            return false;
        }

        int length = keyword.length();
        for(int i=0; i<length; i++){
            if(keyword.charAt(i) == ' '){
                Toast.makeText(context, "특수문자 및 공백문자는 포함될 수 없습니다.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // matches needs the whole string to fit, so commas are rejected and a saved keyword never
        // splits in two in loadKeywords. Example: abc passes, a,b fails.
        if(!keyword.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")){
            Toast.makeText(context, "특수문자 및 공백문자는 포함될 수 없습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 저장되어 있는 키워드 전체를 반환
     * @return 키워드 문자열 리스트
     */
    public ArrayList<String> loadKeywords() {
	ArrayList<String> keywords = null;
	// Example: a stored a,b,c becomes [a, b, c]; when nothing is stored it returns null rather
	// than an empty list.
	String saveTxt = prefs.getString("PREF_ALIM_KEYWORD", null);
	
	if (saveTxt != null) {
	    keywords = new ArrayList<String>();
	    String[] txtArr = saveTxt.split(",");
	    for (String keyword : txtArr) {
		keywords.add(keyword);
	    }
	}
	return keywords;
    }


    /**
     * 키워드 추가 (최대 10개)
     * @param keyword 추가할 키워드
     */
    public void addKeyword(String keyword) {
        // 키워드 최대 10개까지
        if(adapter.size() == 10){
            // The limit is checked against the adapter's current size, so once ten keywords are
            // shown nothing more is saved.
            Toast.makeText(context, "등록 가능한 키워드의 갯수는 10개 입니다.", Toast.LENGTH_LONG).show();
        }else{
            String saveTxt = prefs.getString("PREF_ALIM_KEYWORD", null);
            // The duplicate check runs only when something is already stored; equals is
            // case-sensitive, so abc and ABC are both kept.
            if (saveTxt != null) {
                ArrayList<String> keywordList = loadKeywords();
                int size = keywordList.size();

                // 중복 키워드 체크
                for (int i = 0; i < size; i++) {
                    if (keywordList.get(i).equals(keyword)) {
                        Toast.makeText(context, "중복되는 키워드가 있어 추가되지 않습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 쉼표(,)구분으로 저장
                keyword = saveTxt + "," + keyword;
            }

            // Example: stored a,b plus c saves a,b,c; with nothing stored, only c is saved. The
            // adapter then reloads from storage and the input is cleared.
            prefs.putString("PREF_ALIM_KEYWORD", keyword);
            adapter.setKeywords(loadKeywords());
            adapter.notifyDataSetChanged();

            inputEdit.clearComposingText();
            inputEdit.setText("");
        }
    }

    /**
     * 키워드 삭제
     * @param position 삭제할 키워드 index
     */
    public void removeKeyword(int position) {
        // position indexes this freshly loaded list, which has the same order the adapter was
        // given, since both come from loadKeywords.
        ArrayList<String> list = loadKeywords();

        String saveTxt = "";

        if (list != null) {
            list.remove(position);
            int size = list.size();

            // Example: [a, b, c] with position 1 saves a,c. Removing the last keyword stores null,
            // so loadKeywords later returns null.
            if (size != 0) {
                // 쉼표(,)구분으로 저장
                for (int i = 0; i < size; i++) {
                    saveTxt += list.get(i);
                    if (i != size - 1) {
                        saveTxt += ",";
                    }
                }
            } else {
                saveTxt = null;
            }
        }

        prefs.putString("PREF_ALIM_KEYWORD", saveTxt);
        adapter.setKeywords(loadKeywords());
        adapter.notifyDataSetChanged();
    }

    /**
     * 저장된 키워드로 목록을 다시 그린다
     */
    public void refreshKeywordList() {
        adapter.setKeywords(loadKeywords());
        adapter.notifyDataSetChanged();
    }

    /**
     * 키워드 갯수 카운트
     * @param count 키워드 갯수
     */
    public void updateKeywordCount(int count){
        // Example: a count of 3 shows (3 / 10).
        String text = "("+String.valueOf(count)+" / 10)";
        keywordCountText.setText(text);
    }

    /**
     * 키보드 감추기
     */
    public void hideKeyboard(){
        // Hides the soft keyboard, then moves focus to the root layout so the input field loses
        // it.
        InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        ((LinearLayout)findViewById(R.id.keywordActivity_rootLayout)).setFocusable(true);
        ((LinearLayout)findViewById(R.id.keywordActivity_rootLayout)).setFocusableInTouchMode(true);
        ((LinearLayout)findViewById(R.id.keywordActivity_rootLayout)).requestFocus();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            //닫기 버튼
            case R.id.keywordActivity_tvClose:
                finish();
                break;

            //ON/OFF 토글 버튼
            case R.id.keywordActivity_btnOnOffToggle:
                // Reads the view's tag, not the preference; initToggle sets it to "on" or "off".
                String tag = (String)toggleButton.getTag();
                String currentTag = "";

                if(tag.equals("off")){
                    toggleButton.setBackgroundResource(R.drawable.toggle_on);
                    currentTag = "on";
                    keywordEnabled = true;
                }else if(tag.equals("on")){
                    toggleButton.setBackgroundResource(R.drawable.toggle_off);
                    currentTag = "off";
                    keywordEnabled = false;

                }

                setInputEnabled(keywordEnabled);
                toggleButton.setTag(currentTag);
                prefs.putString("PREF_ALIM_KEYWORD_TOGGLE", currentTag);

                adapter.setEnabled(keywordEnabled);

                // 첫 등록시만 소프트키보드 보여줌
                if(adapter.size()==0 && keywordEnabled == true){
                    // The keyboard is forced open only when alerts were just turned on and the
                    // list is empty.
                    inputEdit.requestFocus();

                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
                            toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                // Turning alerts off also closes the keyboard and takes focus away from the input.
                if(keywordEnabled == false){
                    hideKeyboard();
                }

                // Redraws the rows so they pick up the adapter's new enabled state.
                adapter.notifyDataSetChanged();
                break;

            //추가 버튼
            case R.id.keywordActivity_btnKeywordAdd:
                // 키워드 수신이 꺼진상태라면, 키워드 추가 불가능
                if(keywordEnabled == false){
                    Toast.makeText(context, "키워드 수신설정 버튼을 ON 으로 설정해주세요.", Toast.LENGTH_SHORT).show();
                }else{
                    String keyword = inputEdit.getText().toString();
                    // hideKeyboard runs after any valid input, even when addKeyword turns it away
                    // for the limit or a duplicate.
                    if(validateKeyword(keyword)){
                        addKeyword(keyword);
                        hideKeyboard();
                    }
                }
                break;


            default:
                break;
        }
    }
}
