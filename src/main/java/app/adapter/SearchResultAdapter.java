/*
 * Turns a list of Section objects into a sectioned search list by implementing the group and child
 * callbacks of SectionedAdapter. Each section's title becomes a header row from the section
 * layout, and each Option entry becomes a row showing its label and, unless its code is the text
 * "null", the code as a subtitle. The base class maps flat list positions onto these group and
 * child indexes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Option;
import app.model.Section;

import java.util.List;

public class SearchResultAdapter extends SectionedAdapter {

	public LayoutInflater inflater;
	public List<Section> sections;

	public SearchResultAdapter(Context context, List<Section> sections) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.sections = sections;
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public int getChildCount(int group) {
		return sections.get(group).entries.size();
	}

	@Override
	public Object getChild(int group, int item) {
		return sections.get(group).entries.get(item);
	}

	@Override
	public long getChildId(int group, int item) {
		// Every child reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getGroupView(int group, View convertView, ViewGroup parent) {
		// The base class gives headers view type 0 and items type 1, so a recycled header slot
		// gets a header TextView and is reused without checking its tag.
		TextView summary = (TextView) convertView;
		if (summary == null) {
            summary = (TextView) inflater.inflate(LayoutIds.lista_secao, null);
		}
		summary.setText(sections.get(group).title);
		return summary;
	}

	@Override
	public View getChildView(int group, int item, View convertView, ViewGroup parent) {
		SearchResultViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(LayoutIds.lista_busca_celula, null);
			holder = new SearchResultViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultViewHolder) convertView.getTag();
		}

		Option option = sections.get(group).entries.get(item);
		holder.titleText.setText(option.label);

        // A code equal to "null", in any letter case, hides the subtitle; any other code is shown
        // and made visible again on a recycled row.
        if (!option.code.equalsIgnoreCase("null")) {
            holder.subtitleText.setText(option.code);
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        else
            holder.subtitleText.setVisibility(View.GONE);

		return convertView;
	}

	public class SearchResultViewHolder {
		public TextView titleText;
		public TextView subtitleText;

		public SearchResultViewHolder(View convertView) {
			titleText = (TextView) convertView.findViewById(ViewIds.busca_celula_titulo);
			subtitleText = (TextView) convertView.findViewById(ViewIds.busca_celula_subtitulo);
		}
	}
}
