/*
 * Fetches the news or events of the saved groups through getNewsEvents as soon as its view is
 * created, showing Main's progress bar meanwhile. A successful reply fills a plain list of titles,
 * and a tap packs that item's fields into arguments and pushes NewsEventsDetail onto the More
 * stack. A network failure hands over to the NetworkError screen; any other failure shows the
 * generic error dialog.
 */
package com.prileren.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * Lists the news or the events (TabView NewsTabGroup or EventsTabGroup) of the saved groups; a tap
 * opens the item in NewsEventsDetail.
 */
public class NewsEvents extends BaseFragment {

    private AlertDialogManager alertDialog = new AlertDialogManager();

    private ListView listNewsEvents;

    /**
     * NewsTabGroup or EventsTabGroup, taken from the arguments; it picks the API content type and
     * is passed on to the detail as ContentType.
     */
    private String tabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_events, container, false);
        listNewsEvents = view.findViewById(R.id.listNewsEvents);
        tabView = getArguments().getString("TabView", "NewsTabGroup");
        getNewsEvents();
        return view;
    }

    private void getNewsEvents() {
        APIRequest apiRequest = new APIRequest(new WeakReference<Context>(getActivity().getApplicationContext()),
                new APIRequestInterface() {
                    @Override
                    public void apiResultPreExecute() {
                        mActivity.showProgress();
                    }

                    @Override
                    public void apiResultCallback(APIResult result) {
                        // The reply can arrive after the fragment has been removed; it is then
                        // dropped before mActivity or any resources are touched.
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.hideProgress();
                        switch (result.getApiResultCode()) {
                            case 1:
                                // A reply without a Root is an empty list.
                                NewsEventsData data = (NewsEventsData) result.getApiResultData();
                                showList(data == null ? new NewsEventsData() : data);
                                break;
                            // Code 3 replaces this whole activity with NetworkError; CLEAR_TOP
                            // removes any activities above an existing NetworkError in the task.
                            case 3:
                                Intent i = new Intent(getActivity(), NetworkError.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                getActivity().finish();
                                break;
                            // Code 2, meaning a lost context or any request or parse failure,
                            // shows the generic error alert.
                            default:
                                alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
                                        getString(R.string.error_unexpected_text), false, true);
                                break;
                        }
                    }

                    @Override
                    public void apiResultPostExecute() {
                    }
                });
        apiRequest.setApiMethod("getNewsEvents");
        // The API names the types event and news, unlike the tab names; any tab other than
        // EventsTabGroup asks for news.
        apiRequest.setContentType(tabView.equals("EventsTabGroup") ? "event" : "news");
        apiRequest.setApiHandler(new NewsEventsHandler());
        apiRequest.execute();
    }

    private void showList(final NewsEventsData data) {
        listNewsEvents.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, data.getTitle()));
        listNewsEvents.setOnItemClickListener((parent, view, position, id) -> {
            Bundle args = new Bundle();
            args.putString("ContentType", tabView);
            // Each field is read at the tapped position, which matches the title list shown; the
            // blurb travels as Description and the shared URL as ShareUrl.
            args.putString("Id", data.getId().get(position));
            args.putString("Date", data.getDate().get(position));
            args.putString("StartTime", data.getStartTime().get(position));
            args.putString("EndTime", data.getEndTime().get(position));
            args.putString("Title", data.getTitle().get(position));
            args.putString("Description", data.getBlurb().get(position));
            args.putString("AllDayEvent", data.getAllDayEvent().get(position));
            args.putString("ShareUrl", data.getSharedUrl().get(position));
            NewsEventsDetail detail = new NewsEventsDetail();
            detail.setArguments(args);
            // Pushed with the slide animation onto the More stack; back from the detail shows this
            // fragment again, and its recreated view fetches the list anew.
            mActivity.pushFragments("MoreTabGroup", "NewsEventsDetail", detail, true, true);
        });
    }
}
