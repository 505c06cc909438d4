/*
 * Support form with name, email, subject and comment fields, sent from a "Send" action in the
 * options menu. Selecting the action checks that all four fields are non-empty and shows an error
 * dialog if any is blank. Otherwise it starts SupportSenderTask with the service URL and the field
 * text, hiding the action until the task finishes. clearFormFields empties the same four fields
 * and requires the view to exist.
 */
package com.sollador.androidcommons.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.sollador.androidcommons.dialog.BasicDialog;
import com.sollador.nfaas.R;
import com.sollador.nfaas.webservice.SupportSenderTask;

/**
 * @brief Support screen fragment
 * 
 *
 */
public class SupportFragment extends BaseFragment implements FormFragment
{
	
	private View optionLayout;

	@Override
	public void clearFormFields()
	{
		final EditText name = (EditText)getView().findViewById(R.id.name);
		final EditText email = (EditText)getView().findViewById(R.id.email);
		final EditText subj = (EditText)getView().findViewById(R.id.subject);
		final EditText comment = (EditText)getView().findViewById(R.id.comment);
		
		name.setText("");
		email.setText("");
		subj.setText("");
		comment.setText("");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is never called and the Send action does not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		return inflater.inflate(R.layout.support, container,
						false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1; onOptionsItemSelected does not check the id, so every item routed to it is
		// treated as Send.
		final MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "Send");
		item.setIcon(R.drawable.ic_action_done); 
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		View v = getView();
		final EditText name = (EditText)v.findViewById(R.id.name);
		final EditText email = (EditText)v.findViewById(R.id.email);
		final EditText subj = (EditText)v.findViewById(R.id.subject);
		final EditText comment = (EditText)v.findViewById(R.id.comment);
		
	
		
		// TextUtils.isEmpty is true only for null or zero length, so a field holding just spaces
		// passes.
		if(TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(subj.getText()) ||TextUtils.isEmpty(comment.getText()) ){
			BasicDialog.showOkDialog(getActivity(), "Error", "Please enter information in all the fields." );	
		} 
		else {
		
			Toast.makeText(getActivity(), "Transmitting", Toast.LENGTH_SHORT).show();
			// Hidden so the same form cannot be sent twice while transmitting; onPostExecute shows
			// it again.
			item.setVisible(false);
			new SupportSenderTask(this, getActivity().getResources().getString(R.string.serviceURL), 
					name.getText().toString(), 
					email.getText().toString(), 
					subj.getText().toString(), 
					comment.getText().toString()) {
				@Override
				protected void onPostExecute(Boolean result) {
					// The action is restored after super.onPostExecute, whatever the result.
					super.onPostExecute(result);
					item.setVisible(true);
				}
			}.execute();
		}
		// Returns true for every item, marking the selection as handled here.
		return true;
	}
}
