/*
 * Screen where the user pastes text and imports it as entities of the filter's class. Pressing the
 * button encodes the text as UTF-8, passes it as a stream to EntityTransfer.importEntities and
 * shows the returned message; on failure the error is appended to the current message and also
 * shown as a toast.
 */
package net.sf.talmetec.entities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.base.ui.LayoutIds;
import app.base.ui.ViewIds;
import app.toast.Toaster;

import java.io.ByteArrayInputStream;

public class ListImportActivity extends AppCompatActivity {
	
	private TextView resultView;
	private EditText inputView;
	private Button importButton;
	private Entity filter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (! EntityManager.getInstance().hasFinders()) {
			finish();
			return;
		}
		
		// Only the filter's class is used, on each import; if the intent carries no filter, the
		// click fails and that error is shown.
		filter = getIntent().getParcelableExtra("FILTER");
		
		setContentView(LayoutIds.listImport);
		resultView = findViewById(ViewIds.importResult);
		inputView = findViewById(ViewIds.importInput);
		importButton = findViewById(ViewIds.importButton);
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ByteArrayInputStream input = new ByteArrayInputStream(inputView.getText().toString().getBytes("UTF-8"));
					String mess = EntityTransfer.importEntities(ListImportActivity.this, false, input, filter.getClass(), true, null, null);
					resultView.setText(mess);
				}
				catch(Exception e) {
					resultView.setText(resultView.getText() + " => " + e.toString());
					Toaster.showErrorWithTrace(ListImportActivity.this, e.toString(), e);
				}
			}
		});
		
	}
	

}
