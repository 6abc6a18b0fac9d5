/*
 * Screen with a text field and a button that hands the typed text back to the activity that
 * started it. A TextWatcher copies the field into val on each change. The click then returns
 * RESULT_OK with the text under "result", or RESULT_CANCELED when nothing usable was typed, and
 * finishes.
 */
package dv.tv.babel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {
    EditText etbusca;
    Button btbuscar;
    /**
     * Null until the first text change. After that it mirrors the field, so deleting all text
     * leaves it empty rather than null.
     */
    String  val;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actbusca);
        btbuscar = findViewById(R.id.btbuscar);
        etbusca = findViewById(R.id.etbusca);
        etbusca.requestFocus();
        btbuscar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Null and empty both end as cancelled with an empty result intent. Text made only
                // of spaces has a length above zero and is returned as is.
                if (val != null) {
                    if (val.length() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("result", val);
                        SearchActivity.this.setResult(RESULT_OK, intent);
                        finish();

                    }else{
                        Intent intent = new Intent();
                        SearchActivity.this.setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }else{
                    Intent intent = new Intent();
                    SearchActivity.this.setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
        etbusca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                val = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
