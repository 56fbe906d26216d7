/*
 * Shows every contact from the application's list as a grid of video thumbnails, with a banner ad.
 * The adapter and the click handler read the same list, which is fetched once in onCreate, so a
 * grid position always maps to the same contact. Tapping a cell passes that contact to
 * MainActivity.onContactClicked. For users who are not premium, contacts that are not free show a
 * release tag whose text depends on the spirit type.
 */
package elnovik.freddy.fivenightcall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import elnovik.freddy.fivenightcall.model.ContactHallo;
import elnovik.freddy.fivenightcall.model.SpiritType;

import java.util.List;

import net.brivabex.ads.BannerHelper;
import net.brivabex.remoteconfig.RemoteConfig;

/**
 * Video Gallery screen
 *
 */
public class VideoGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared by VideoAdapter and onItemClick; positions in the grid index straight into this list.
	 */
	private List<ContactHallo> contactHalloList;
	private VideoAdapter adapter;
	private MainApplication mainApplication;
	RemoteConfig remoteConfig;
	BannerHelper bannerHelper;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainApplication = ((MainApplication)getActivity().getApplication());
		contactHalloList = mainApplication.getContactHalloList();

        remoteConfig = RemoteConfig.getInstance(getActivity(), getString(R.string.rest_remoteconfig));
        bannerHelper = new BannerHelper(getActivity(), remoteConfig);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);

		GridView gridView = view.findViewById(R.id.gridVideo);

		gridView.setOnItemClickListener(this);
		adapter = new VideoAdapter();
		gridView.setAdapter(adapter);

		AdView adView = view.findViewById(R.id.adView);
		// Unlike MainFragment, this call resolves the enable flag to a boolean before passing it.
		bannerHelper.initBannerAdView(adView, R.string.banner_video_gallery,
				getResources().getBoolean(R.bool.banner_video_gallery));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position comes from the grid, which sizes itself through getCount on this same list.
		ContactHallo contactHallo = contactHalloList.get(position);
		((MainActivity)getActivity()).onContactClicked(contactHallo);
	}

	class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than a failure.
			return contactHalloList == null ? 0 : contactHalloList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ContactHallo getItem(int position) {
			return contactHalloList.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Uses the view-holder pattern: child lookups run only when a cell is first inflated,
			// and recycled cells get their holder back from the view tag.
			ViewHolder viewHolder;
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.item_video, viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.imgVideo = view.findViewById(R.id.imageVideo);
				viewHolder.viewReleaseTag = view.findViewById(R.id.viewReleaseTag);
				viewHolder.tvReleasetag = view.findViewById(R.id.textViewReleaseTag);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ContactHallo contactHallo = getItem(position);

			// The tag appears only when the user is not premium and the contact is not free;
			// premium users see every contact unlocked.
			if (!mainApplication.isUserPremium() && !contactHallo.isFree()) {
				viewHolder.viewReleaseTag.setVisibility(View.VISIBLE);
				if (SpiritType.spirit.equals(contactHallo.getType())) {
					viewHolder.tvReleasetag.setText(getString(R.string.release_ghost));
				} else if (SpiritType.vampire.equals(contactHallo.getType())) {
					viewHolder.tvReleasetag.setText(getString(R.string.release_vampire));
				}
			} else {
				// Setting GONE explicitly is needed because a recycled cell may still show the tag
				// from an earlier locked contact.
				viewHolder.viewReleaseTag.setVisibility(View.GONE);
			}

			// The thumbnail's raw value is used directly as a drawable resource id.
			viewHolder.imgVideo.setImageResource(contactHallo.getVideo().getPhotoThumb().getRaw());

			return view;
		}
	}

	/**
	 * Caches one cell's child views so that getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView imgVideo;
		View viewReleaseTag;
		TextView tvReleasetag;
	}

}
