/*
 * Shows a searchable contact list, split into sections by first letter, with a count header above
 * it and fast scroll. populateContactList sorts the given entities. buildListViewData then
 * flattens them into mListData, adding a sub header row whenever the first letter changes, copies
 * those rows into mListDataAll and records where each section starts for the adapter's
 * SectionIndexer. Each keystroke in the search field reposts mFilterTask after a delay, and the
 * adapter's Filter matches the query against mListDataAll and refills mListData, which the adapter
 * reads for every row. Views are bound in onCreateView and the lists and adapter are created in
 * onActivityCreated, so populateContactList must run after both.
 */
package app.controller.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;
import app.viewcomponent.SearchEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;

/**
 * Class which populates a list with contact item views.
 */
public class ContactListFragment extends Fragment implements TextWatcher {

	/**
	 * The host activity must implement this, because onAttach casts the context to it. Clicks on
	 * contact rows are forwarded through it, with the ListView position, which counts the header
	 * view when it is attached.
	 */
	public interface ContactListCallback {
		/**
		 * Sends clicked item to callback
		 *
		 * @param position      position in view
		 * @param contactEntity clicked entity
		 */
		void contactSelected(int position, ContactViewEntity contactEntity);
	}

	private static final String TAG = ContactListFragment.class.getSimpleName();

	@BindView(R.id.contact_list)
	ListView mContactList;
	@BindView(R.id.progress)
	ProgressBar mSpinner;
	@BindView(R.id.search_field)
	SearchEditText mSearchField;

	private ContactListAdapter mAdapter;
	private ContactListCallback mListCallback;
	/**
	 * Debounce delay: the filter runs only once typing has paused this long.
	 */
	private static final int FILTER_DELAY = 300; // ms
	/**
	 * Bound to the looper of the thread that constructs the fragment, and mFilterTask touches
	 * views, so that must be the main thread.
	 */
	private Handler mFilterHandler = new Handler();
	// Items currently displayed, including the section sub headers.
	private List<ListItem> mListData;
	// All items of the latest fetched data, used as the search space when filtering.
	private List<ListItem> mListDataAll;
	// View used for displaying header info on the top of list.
	private View mHeaderView;

	@Inject
	ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

	/**
	 * Also returned by getItemViewType, so both values must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	private static final int ITEM_TYPE_SUB_HEADER = 0;
	private static final int ITEM_TYPE_CONTACT_NAME = 1;

	/**
	 * One row of the list, where type tells getView whether data is a sub header title String or a
	 * ContactViewEntity.
	 */
	private class ListItem {
		Object data; // MUST be one of [String | ContactViewEntity]
		int type;

		public ListItem() {
		}
	}

	/**
	 * A fast scroll section: the first char as it appears in the name, and the index of its sub
	 * header row in the full, unfiltered list.
	 */
	private static class Section {

		private final String mSectionName;
		private final int mListIndex;

		private Section(String sectionName, int listIndex) {
			mSectionName = sectionName;
			mListIndex = listIndex;
		}

		public String getSectionName() {
			return mSectionName;
		}

		public int getListIndex() {
			return mListIndex;
		}
	}

	// Applies the current search query to the list; posted with a delay while typing.
	private Runnable mFilterTask = new Runnable() {
		@Override
		public void run() {
			CharSequence query = mSearchField.getText();
			// Filtering runs asynchronously, so the rows change later, when publishResults runs.
			mAdapter.getFilter().filter(query);
			// The header is removed first so that it is never attached twice when it is already
			// showing.
			if (query.length() == 0 && mHeaderView != null) { // Show header view for clear query.
				mContactList.removeHeaderView(mHeaderView);
				mContactList.addHeaderView(mHeaderView);
			} else { // Hide header view for filtered query.
				mContactList.removeHeaderView(mHeaderView);
			}

			// Made to ensure top of list is seen after filtering
			mContactList.setSelection(0);
		}
	};

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TelenorNorgeApplication) getActivity().getApplication()).getAppComponent().inject(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after onCreateView has bound the views; populateContactList and the filter
		// task both depend on these objects.
		mListData = new ArrayList<>();
		mListDataAll = new ArrayList<>();
		mAdapter = new ContactListAdapter();

		mSearchField.addTextChangedListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the context does not implement ContactListCallback, the failure is only logged
			// and mListCallback stays null.
			mListCallback = (ContactListCallback) context;
		} catch (ClassCastException cce) {
			Log.w(TAG, "Context must implement " + ContactListCallback.class.getSimpleName());
			cce.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mClientAnalyticsDispatcher.trackScreenStart("Contact List");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_contact_list, container, false);
		// The @BindView fields stay null until this binding runs.
		ButterKnife.bind(this, v);
		enableFastScroll();
		return v;
	}

	private void enableFastScroll() {
		mContactList.setFastScrollEnabled(true);
		// Only on Android 4.4 is the fast scroll thumb kept visible at all times.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			mContactList.setFastScrollAlwaysVisible(true);
		}
	}

	/**
	 * Start the progress state.
	 */
	public void startProgress() {
		mSpinner.setVisibility(View.VISIBLE);
		mSearchField.setEnabled(false);
	}

	/**
	 * Populates the underlying list with items given
	 *
	 * @param items - to be displayed in list
	 */
	public void populateContactList(List<ContactViewEntity> items) {
		// Sorts the caller's list in place with ContactViewEntity.compareTo, and that order
		// decides both the row order and the section grouping.
		sortList(items);
		buildListViewData(items);
	}

	private void buildListViewData(List<ContactViewEntity> items) {
		// Starting at char 0, which is neither a letter nor a digit, makes the first listed
		// contact always open a section.
		char savedFirstChar = 0;
		char firstNameChar;
		mListData = new ArrayList<>();
		List<Section> sections = new ArrayList<>();

		for (ContactViewEntity contact : items) {
			String contactName = contact.getDisplayName();
			// A skipped contact does not update savedFirstChar, because continue jumps past the
			// assignment at the end of the loop.
			if (TextUtils.isEmpty(contactName)) {
				continue; // Contacts without a display name are not listed.
			} else {
				firstNameChar = contactName.charAt(0);
				// Generate header when first char changes.
				if (isNewSubHeader(savedFirstChar, firstNameChar)) {
					// Add the header entity, to be displayed as subheader before group.
					ListItem listItem = new ListItem();
					// Example: the names Anna, anders and Bob give the rows [A, Anna, anders, B,
					// Bob], and consecutive names that start with a digit share one '#' row.
					listItem.data = getSubHeaderTitle(firstNameChar);
					listItem.type = ITEM_TYPE_SUB_HEADER;
					// The index is read before the header is added, so it points at the sub header
					// row itself.
					sections.add(new Section(String.valueOf(firstNameChar), mListData.size()));
					mListData.add(listItem);
				}
				ListItem listItem = new ListItem();
				listItem.type = ITEM_TYPE_CONTACT_NAME;
				listItem.data = contact;
				mListData.add(listItem);
			}
			savedFirstChar = firstNameChar;
		}
		// The filtering list should keep track of the most recent data.
		// Replaced with a new list, so the filter always searches the latest full list, headers included.
		mListDataAll = new ArrayList<>(mListData);

		// Create the header view. Called after data is available for setting the correct state.
		mContactList.removeHeaderView(mHeaderView);
		// items.size() counts every entity passed in, including ones skipped for an empty display
		// name.
		mHeaderView = getHeaderView(items.size());
		// Added before setAdapter below, which Android versions before 4.4 require. While it is
		// attached, this header is position 0 and adapter rows follow it.
		mContactList.addHeaderView(mHeaderView);

		mContactList.setAdapter(mAdapter);
		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition allows for the header offset and returns null for a header
				// added with addHeaderView(View), hence the null check. The type check ignores sub
				// header rows.
				ListItem item = (ListItem) mContactList.getItemAtPosition(position);
				if (item != null && item.type == ITEM_TYPE_CONTACT_NAME) {
					mClientAnalyticsDispatcher.trackContactListItemClick();
					mListCallback.contactSelected(position, (ContactViewEntity) item.data);
				}
			}
		});
		// These indexes refer to the full list, and getPositionForSection maps them onto the rows
		// currently shown.
		mAdapter.setSections(sections);
		mAdapter.notifyDataSetChanged();
	}

	private void sortList(List<ContactViewEntity> items) {
		Collections.sort(items, new Comparator<ContactViewEntity>() {
			@Override
			public int compare(ContactViewEntity o1, ContactViewEntity o2) {
				return o1.compareTo(o2);
			}
		});
	}

	/**
	 * Returns true when the section changes. Two digits always share the '#' section, and other
	 * chars are compared ignoring case. Example: 'a' then 'A' gives false, '3' then '7' gives
	 * false, 'a' then 'b' gives true, and '9' then 'a' gives true.
	 */
	private boolean isNewSubHeader(char curHeader, char newHeader) {
		boolean result = false;

		if (!(Character.isDigit(curHeader) && Character.isDigit(newHeader))) {
			result = Character.toUpperCase(curHeader) != Character.toUpperCase(newHeader);
		}
		return result;
	}

	/**
	 * Stops the progress display
	 */
	public void stopProgress() {
		mSpinner.setVisibility(View.GONE);
		mSearchField.setEnabled(true);
	}

	/**
	 * Toast notification. Displays load failed.
	 */
	public void showFailed() {
		Toast.makeText(getActivity(), R.string.contact_list_error_loading, Toast.LENGTH_LONG).show();
	}

	/**
	 * Selects the item at given position.
	 */
	public void selectItem(int position) {
		// setItemChecked marks a row only when a choice mode is set. The position is a ListView
		// position, so it includes the header view.
		mContactList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mContactList.setItemChecked(position, true);
	}

	private String getSubHeaderTitle(char letter) {
		// All digits map to one '#' title, matching isNewSubHeader, which keeps consecutive digits
		// in one section.
		if (Character.isDigit(letter)) {
			return "#";
		} else {
			return Character.toString(letter).toUpperCase();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Empty
	}

	/**
	 * Each keystroke cancels the pending task and reposts it, so typing "anna" quickly runs the
	 * filter once, 300 ms after the last key.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Remove the previously posted callback
		mFilterHandler.removeCallbacks(mFilterTask);
		// Post a delayed callback
		mFilterHandler.postDelayed(mFilterTask, FILTER_DELAY);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty
	}

	private View getHeaderView(int size) {
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_contact_list_header, mContactList, false);
		// MessageFormat formats the count for the default locale, so 1234 may show as 1,234. A
		// count of zero uses a separate empty-list text.
		String headerText =  size > 0 ?
			MessageFormat.format(getString(R.string.contact_list_header_text), size) :
			getString(R.string.contact_list_header_text_empty);
		((TextView) headerView.findViewById(R.id.title)).setText(headerText);
		return headerView;
	}

	/**
	 * Reads rows straight from the fragment's mListData, so every change to that list must be
	 * followed by notifyDataSetChanged, as buildListViewData and publishResults do.
	 */
	private class ContactListAdapter extends BaseAdapter implements SectionIndexer, Filterable {

		private List<Section> mSections = new ArrayList<>();
		private Filter mFilter;

		public ContactListAdapter() {
		}

		/**
		 * Copies into the adapter's own list, so the caller's list can change later without
		 * affecting the sections.
		 */
		public void setSections(List<Section> sections) {
			mSections.clear();
			mSections.addAll(sections);
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public int getViewTypeCount() {
			// Matches the two ITEM_TYPE values, so ListView only hands back a convertView built
			// for the same row type.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return mListData.get(position).type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem listItem = mListData.get(position);
			if (listItem.type == ITEM_TYPE_CONTACT_NAME) {
				return getContactNameView((ContactViewEntity) listItem.data, convertView, parent);
			} else {
				return getSubHeaderView((String) listItem.data, convertView, parent);
			}

		}

		private View getContactNameView(ContactViewEntity item, View convertView, ViewGroup parent) {
			TextView displayNameTextView;

			// The TextView is stored as the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.view_contact_item, parent, false);
				displayNameTextView = (TextView) convertView.findViewById(R.id.contact_name);
				convertView.setTag(displayNameTextView);
			} else {
				displayNameTextView = (TextView) convertView.getTag();
			}

			displayNameTextView.setText(item.getDisplayName());

			return convertView;
		}

		private View getSubHeaderView(String item, View convertView, ViewGroup parent) {
			TextView subHeaderTextView;

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.view_contactlist_sub_header, parent, false);
				subHeaderTextView = (TextView) convertView.findViewById(R.id.first_letter);
				convertView.setTag(subHeaderTextView);
			} else {
				subHeaderTextView = (TextView) convertView.getTag();
			}
			subHeaderTextView.setText(item);

			return convertView;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			List<String> sectionNames = new ArrayList<>();
			for (Section s : mSections) {
				sectionNames.add(s.getSectionName());
			}
			return sectionNames.toArray();
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			int allIndex = mSections.get(sectionIndex).getListIndex();
			// Count the displayed rows that come before the section in the full list, so the
			// position also holds for a filtered list.
			int position = 0;
			// The identity comparison works because filtering copies references from mListDataAll
			// and keeps their order. Example: the full list [A, Anna, B, Bob] filtered to [Bob];
			// section B has index 2, none of rows 0 and 1 is shown, so 0 is returned, which is the
			// Bob row.
			for (int i = 0; i < allIndex && i < mListDataAll.size() && position < mListData.size(); i++) {
				if (mListDataAll.get(i) == mListData.get(position)) {
					position++;
				}
			}
			return position;
		}

		/**
		 * Created once and then cached. Android's Filter runs performFiltering on a worker thread
		 * and publishResults on the UI thread.
		 */
		@Override
		public Filter getFilter() {
			if (mFilter != null) {
				return mFilter;
			}
			Filter filter = new Filter() {

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// mListData and mListDataAll are separate lists, so clearing mListData does
					// not empty the results of an empty query, which are mListDataAll itself.
					mListData.clear();
					mListData.addAll((List<ListItem>) results.values);
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					List<ListItem> allItems = mListDataAll;

					ArrayList<ListItem> tempList = new ArrayList<>();

					// An empty query restores every row, sub headers included. Any other query
					// returns only contact rows, without sub headers.
					if (constraint == null || constraint.length() == 0) {
						filterResults.count = allItems.size();
						filterResults.values = allItems;
					} else {
						// Each query word must be a prefix of a different word in the display
						// name, in any order. Example: "bo an" matches "Anna Bo Berg", but "an an"
						// does not match "Anna Bo". A query of only spaces becomes one empty word,
						// which is a prefix of any name, so it lists every contact.
						String[] queryParts = trimAndGetParts(constraint.toString());
						for (int i = 0; i < allItems.size(); i++) {
							boolean foundIdx;

							if (allItems.get(i).type == ITEM_TYPE_CONTACT_NAME) {
								String[] parts = trimAndGetParts(((ContactViewEntity) allItems.get(i).data).getDisplayName());

								// A query with more words than the name can never match, so the
								// word scan is skipped.
								if (queryParts.length <= parts.length) {
									foundIdx = true;

									for (int j = 0; j < queryParts.length; j++) {
										boolean found = false;
										for (int k = 0; k < parts.length; k++) {
											if (parts[k].startsWith(queryParts[j])) {
												parts[k] = ""; // Prevent multiple occurrences to
												// match the same query word.
												found = true;
												break;
											}
										}
										if (!found) {
											foundIdx = false;
											break;
										}
									}

									if (foundIdx) {
										tempList.add(allItems.get(i));
									}
								}
							}
						}
						filterResults.count = tempList.size();
						filterResults.values = tempList;
					}

					return filterResults;
				}

				private String[] trimAndGetParts(String searchString) {
					// Lower-cases the text, trims it and collapses runs of spaces, so "Anna  Bo "
					// splits into ["anna", "bo"]. Tabs inside the text do not separate words.
					String result = searchString.toLowerCase().trim().replaceAll(" +", " ");
					return result.split(" ");
				}
			};

			mFilter = filter;
			return filter;
		}
	}
}
