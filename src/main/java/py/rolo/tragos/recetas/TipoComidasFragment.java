/*
 * Lists food types. newInstance stores a section name and number, and onCreateView inflates the
 * list and loads a banner ad. It then starts a thread that fetches the types through TipoComidas
 * and, on the main thread, hides the progress bar and attaches a TipoComidasAdapter to the
 * ListView. The section values are kept in the arguments bundle and are also written to the saved
 * state.
 */
package py.rolo.tragos.recetas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class TipoComidasFragment extends Fragment {
	public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
	public static final String ARG_SECTION_NAME = "ARG_SECTION_NAME";
	TipoComidasAdapter adapter;
	ListView lista;
	Context thisContext;
	ProgressBar progressBar;


	TipoComidas arti;
	String seccionNumber;
	String seccionName;
	List<TipoComidas> listaPrincipal = new ArrayList<TipoComidas>();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ARG_SECTION_NUMBER, seccionNumber);
		outState.putString(ARG_SECTION_NAME, seccionName);
	}

	public TipoComidasFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			seccionNumber = getArguments().getString(ARG_SECTION_NUMBER);
			seccionName = getArguments().getString(ARG_SECTION_NAME);
		}
	}

	public static TipoComidasFragment newInstance(String sectionName,
			String sectionNumber) {

		TipoComidasFragment fragment = new TipoComidasFragment();
		Bundle args = new Bundle();
		// The values are set on the fields directly and also stored in the arguments, which
		// onCreate reads again when the system recreates the fragment.
		fragment.seccionNumber = sectionNumber;
		fragment.seccionName = sectionName;
		args.putString(ARG_SECTION_NUMBER, sectionNumber);
		args.putString(ARG_SECTION_NAME, sectionName);
		fragment.setArguments(args);
		return fragment;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The container's context is kept for both the loader and the adapter built later on the
		// main thread.
		thisContext = container.getContext();
		View rootView = inflater.inflate(R.layout.fragment_tipo_comidas,
				container, false);
		arti = new TipoComidas(thisContext);
		lista = (ListView) rootView.findViewById(R.id.lista_origen);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
		Thread hilo = new Thread(new Runnable() {

			@Override
			public void run() {

				// The fetch runs on this thread because getTipoComidas blocks; the returned list
				// replaces the field's initial empty list.
				listaPrincipal = arti.getTipoComidas();

				// The fragment may have been detached while loading
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// INVISIBLE hides the progress bar but keeps its space in the layout.
						progressBar.setVisibility(View.INVISIBLE);
						adapter = new TipoComidasAdapter(
								thisContext,
								R.layout.item_receta, listaPrincipal,getFragmentManager());
						lista.setAdapter(adapter);

					}
				});

			}
		});
		hilo.start();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

}
