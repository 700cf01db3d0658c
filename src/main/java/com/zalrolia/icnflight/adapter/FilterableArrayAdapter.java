package com.zalrolia.icnflight.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter over a list supplied by the caller. items holds what is shown; once ItemFilter has
 * run, originalItems holds the full list.
 */
public class FilterableArrayAdapter extends BaseAdapter implements Filterable
{
    /**
     * Contains the list of objects shown by this adapter.
     */
    List items;

    /**
     * Lock used to modify the content of {@link #items}. Any write operation
     * performed on the array should be synchronized on this lock. This lock is
     * also used by the filter (see {@link #getFilter()} to make a synchronized
     * copy of the original array of data.
     */
    final Object lock = new Object();

    private Context context;

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter in a drop down widget.
     */
    private int dropDownResourceId;

    private ItemFilter filter;

    private LayoutInflater inflater;

    /**
     * A copy of the original list of items, made on the first filtering.
     */
    ArrayList originalItems;

    private int resourceId;

    /**
     * The field in the template view that will have its text set.
     */
    private int textViewId = 0;

    private boolean notifyOnChange = true;

    /**
     * Constructor
     * 
     * @param context
     *            The current context.
     * @param resource
     *            The resource ID for a layout file containing a TextView to use
     *            when instantiating views.
     */
    public FilterableArrayAdapter(Context context, int resource, List list)
    {
        init(context, resource, 0, list);
    }

    /**
     * <p>
     * Inflates a view from the resource identified by
     * <code>resource</code>.
     * </p>
     * 
     * @param position
     *            The position to display.
     * @param convertView
     *            The recycled view to populate.
     * @param parent
     *            The parent view group used for inflation.
     * @param resource
     *            The resource used to inflate the view.
     * @return A view populated with data from the adapter.
     */
    private View createViewFromResource(int position, View convertView,
            ViewGroup parent, int resource)
    {
        View view;
        TextView text;

        // A new row is inflated without attaching it, because the adapter view attaches the
        // returned view itself.
        if (convertView == null)
            view = inflater.inflate(resource, parent, false);
        else
            view = convertView;

        try
        {
            // The constructor always passes 0, so the whole layout must be a TextView. Otherwise
            // the cast fails and is rethrown as IllegalStateException.
            if (textViewId == 0)
            {
                // If no custom field is assigned, assume the whole resource is
                // a
                // TextView
                text = (TextView) view;
            }
            else
            {
                // Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewId);
            }
        }
        catch (ClassCastException e)
        {
            Log.e("ArrayAdapter",
                    "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        Object item = getItem(position);
        // Items that are not text are shown through toString, so a null item throws.
        if (item instanceof CharSequence)
        {
            text.setText((CharSequence) item);
        }
        else
        {
            text.setText(item.toString());
        }

        return view;
    }

    /**
     * @param context
     *            The application's base context.
     * @param resource
     *            The resource ID of the layout file used to instantiate views.
     * @param textViewResourceId
     *            The resource ID of the TextView used to display a single
     *            string of object content. Must be a view that is a descendant
     *            of the view in the <code>resource</code> parameter.
     * @param list
     *            The original list of objects to store
     */
    private void init(Context context, int resource, int textViewResourceId,
            List list)
    {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Drop-down rows use the same layout as normal rows.
        dropDownResourceId = resource;
        resourceId = resource;
        // The list is held, not copied. Before any filtering, replaceItems clears and refills the
        // caller's own list.
        this.items = list;
        textViewId = textViewResourceId;
    }

    /**
     * @return The application's base context.
     */
    public Context getContext()
    {
        return this.context;
    }

    /**
     * Safely add a list of objects into the current adapter's list
     * 
     * @param list
     *            Original list of objects to store
     */
    public void replaceItems(Collection list)
    {
        synchronized (lock)
        {
            // Once filtering has started, only the full list is replaced. The shown items keep the
            // last filter result until the filter runs again.
            if (originalItems != null)
            {
                originalItems.clear();
                originalItems.addAll(list);
            }
            else
            {
                this.items.clear();
                this.items.addAll(list);
            }
        }
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return createViewFromResource(position, convertView, parent,
                dropDownResourceId);
    }

    public Filter getFilter()
    {
        if (filter == null)
        {
            filter = new ItemFilter(this);
        }
        return filter;
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are positions, so an id changes whenever filtering reorders or removes items.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createViewFromResource(position, convertView, parent, resourceId);
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }
}
