/*
 * Shows announcement groups in an expandable list. On view creation a background task fetches the
 * groups from the service URL. It keeps only the categories AnnouncementHelper reports as enabled,
 * copies them into the shared groups list the adapter reads, and expands every group. Tapping a
 * child either fetches that announcement's detail HTML, opens its http link in a browser, or shows
 * a non-http link in HtmlFragment. Each task is passed to setTask.
 */
package com.sollador.androidcommons.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sollador.androidcommons.dto.AnnouncementDTO;
import com.sollador.androidcommons.dto.AnnouncementDetailDTO;
import com.sollador.androidcommons.dto.AnnouncementGroupDTO;
import com.sollador.androidcommons.rest.ItemAsyncTask;
import com.sollador.androidcommons.rest.ListAsyncTask;
import com.sollador.androidcommons.util.AnnouncementHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.adapter.AnnouncementAdapter;
import com.sollador.nfaas.finder.AnnouncementFinder;
import com.sollador.nfaas.fragment.HtmlFragment;
import com.sollador.nfaas.util.InstallationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides mechanism for displaying announcements
 * 
 */
public class AnnouncementFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
	// Groups used to populate announcements
	private final List<AnnouncementGroupDTO> groups = new ArrayList<AnnouncementGroupDTO>();
	/**
	 * Created in onCreateView and used by RefreshDataTask.onPostExecute, so the view must exist
	 * before the task finishes.
	 */
	private AnnouncementAdapter adapter;
	private ExpandableListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Announcements");
		setHasOptionsMenu(true);
		final View v = inflater.inflate(R.layout.announcement, container, false);
		list = (ExpandableListView)v.findViewById(R.id.announcementList);
		// No dividers or group arrows; groups are expanded programmatically instead.
		list.setDividerHeight(0);
	    list.setGroupIndicator(null);
	    list.setOnChildClickListener(this);
	    adapter = new AnnouncementAdapter(getActivity(), groups);
	    list.setAdapter(adapter);
	    
		setTask(new RefreshDataTask().execute());
		return v;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {		
		// Group and child positions index straight into groups, which mirrors what the adapter
		// shows.
		final AnnouncementDTO announcement = groups.get(groupPosition).getAnnouncements().get(childPosition);
		// A null or empty link means the content must be fetched by id.
		if(announcement.getLink() == null || (announcement.getLink().isEmpty())){
			setTask(new RetrieveDetailTask(announcement.getId()).execute());
		} else {
			// Both the browser and HtmlFragment get the link as stored.
			final String link = announcement.getLink();
			if(link.toLowerCase().startsWith("http")) {
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(link));
				startActivity(browserIntent);
			} else {
				final HtmlFragment frag = new HtmlFragment();
				frag.setContent(announcement.getLink());
				FragmentHelper.navigate(getFragmentManager(), frag);
			}
		}
		// Returning true marks the click as handled.
		return true;
	}

	private class RefreshDataTask extends ListAsyncTask<AnnouncementGroupDTO>
	{

		public RefreshDataTask() {
			super(getActivity());
		}

		@Override
		protected String[] doInBackground(Void... params) {

			// Runs off the UI thread; on failure the exception is recorded with setException and
			// logged, and no rows are set.
			List<AnnouncementGroupDTO> rows = null;

			try {
				rows = new AnnouncementFinder().findGroups(getActivity().getResources().getString(R.string.serviceURL),
						InstallationHelper.getInstallationDescription());
				setRetrievedRows(rows);
			} catch (Throwable e) {
				setException(e);
				Logger.e("","",e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			updateRows(groups);

			List<AnnouncementGroupDTO> allGroups = getRetrievedRows();
			final List<AnnouncementGroupDTO> shownGroups = new ArrayList<AnnouncementGroupDTO>();
			final AnnouncementHelper announcementHelper = new AnnouncementHelper(getContext());
			// Drops disabled categories; for example, if three groups arrive and the second is
			// disabled, two are shown.
			for(AnnouncementGroupDTO group : allGroups) {
				if(announcementHelper.isAnnouncementCategoryEnabled(group.getId())) {
					shownGroups.add(group);
				}
			}
			allGroups = shownGroups;
			// Stores the filtered list back so the retrieved rows match what is displayed.
			setRetrievedRows(allGroups);

			// Refilled in place so it stays the same list instance handed to the adapter, then
			// notifyDataSetChanged redraws it.
			groups.clear();
			groups.addAll(allGroups);		
			adapter.notifyDataSetChanged();

			// expand all children
			final int count = adapter.getGroupCount();
			// Uses the adapter's count after the refresh, so every shown group is expanded.
			for (int i = 0; i < count; i++)
				list.expandGroup(i);

			// Called last, after the rows are in place.
			super.onPostExecute(result);
		}
	}

	private class RetrieveDetailTask extends ItemAsyncTask<AnnouncementDetailDTO>
	{
		private final String detailID;

		public RetrieveDetailTask(String detailID) {
			super(getActivity());
			this.detailID = detailID;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Stores the fetched detail with setItem; on failure nothing is set and the
				// exception is recorded.
				setItem(new AnnouncementFinder().getDetail(getActivity().getString(R.string.serviceURL), detailID));
			} catch (Throwable e) {
				setException(e);
				Logger.e("","",e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A failed fetch leaves no item, and super shows the error dialog instead.
			if (getItem() != null) {
				final HtmlFragment frag = new HtmlFragment();
				// Restores escaped quotes (\" to ") in the description before showing it as HTML.
				frag.setContent(getItem().getDescription().replaceAll("\\\\\"", "\""));
				FragmentHelper.navigate(getFragmentManager(), frag);
			}
			super.onPostExecute(result);
		}
	}
}
