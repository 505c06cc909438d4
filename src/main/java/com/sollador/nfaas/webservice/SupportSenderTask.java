/*
 * Sends a support message from a form. The fields are copied into a SupportEmailDTO, written as
 * XML by Simple's Persister and posted off the main thread to serviceUrl plus "/contact/". The
 * result then drives an OK dialog on the activity captured at construction, and only success
 * clears the form.
 */
package com.sollador.nfaas.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.sollador.androidcommons.dialog.BasicDialog;
import com.sollador.androidcommons.dto.SupportEmailDTO;
import com.sollador.androidcommons.fragment.FormFragment;
import com.sollador.androidcommons.rest.ConnHelper;
import com.sollador.androidcommons.util.Logger;

import java.io.ByteArrayOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SupportSenderTask extends AsyncTask<Void, Void, Boolean> {

    private final FormFragment formFragment;
    private final String url;
    private final String name;
    private final String email;
    private final String subject;
    private final String comment;
    private final String TAG = "SupportSenderTask";
    private final Context context;

    public SupportSenderTask(FormFragment formFragment, String serviceUrl, String name, String email, String subject, String comment) {
        this.formFragment = formFragment;
        this.url = serviceUrl;
        this.name = name;
        this.email = email;
        this.subject = subject;
        this.comment = comment;
        // Taken at construction, so the fragment must be attached to an activity when the task is
        // created.
        this.context = formFragment.getActivity();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Serializer s = new Persister();
        // Any failure in serialization or posting is logged and reported as false.
        try {
            SupportEmailDTO supportEmailDTO = new SupportEmailDTO();
            supportEmailDTO.setName(name);
            supportEmailDTO.setEmail(email);
            supportEmailDTO.setComments(comment);
            supportEmailDTO.setSubject(subject);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            s.write(supportEmailDTO, baos);

            // baos.toString decodes the bytes with the platform default charset.
            ConnHelper.post(url + "/contact/", baos.toString());
        } catch (Exception e) {
            Logger.e("", "Unable to transmit support email.", e);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // On failure the form keeps its contents so the user can send again.
        if (success) {
            BasicDialog.showOkDialog(context, "Support", "Your message has been received.\nThank You");
            formFragment.clearFormFields();
        } else {
            BasicDialog.showOkDialog(context, "Error", "Unable to transmit your feedback.");
        }
    }
}
