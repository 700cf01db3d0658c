/*
 * Text filter for FilterableArrayAdapter. The first filtering snapshots the adapter's items into
 * originalItems. From then on, every match runs against that snapshot, and replaceItems writes
 * into it instead of the shown list. performFiltering reads the snapshot under the adapter's lock
 * and builds a new list. publishResults then makes that list the adapter's items.
 */
package com.zalrolia.icnflight.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ItemFilter extends Filter
{
    final FilterableArrayAdapter adapter;

    ItemFilter( FilterableArrayAdapter adapter )
    {
        super( );
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering( CharSequence filter )
    {
        FilterResults results = new FilterResults( );

        // We need a safe copy
        // of the original array to check for operations against
        if ( adapter.originalItems == null )
        {
            // The snapshot is taken only once, so clearing the filter later restores the full list
            // rather than the last filtered one.
            synchronized (adapter.lock)
            {
                adapter.originalItems = new ArrayList( adapter.items );
            }
        }

        // A null or empty constraint returns a copy of the whole snapshot.
        if ( filter == null || filter.length( ) == 0 )
        {
            ArrayList list;
            synchronized (adapter.lock)
            {
                list = new ArrayList( adapter.originalItems );
            }
            results.values = list;
            results.count = list.size( );
        }
        else
        {
            // Both the constraint and each item's text are lowercased, so matching ignores case.
            String filterString = filter.toString( ).toLowerCase( );

            ArrayList values;
            synchronized (adapter.lock)
            {
                values = new ArrayList( adapter.originalItems );
            }

            int count = values.size( );
            ArrayList newItems = new ArrayList( );

            for (int i = 0; i < count; i++)
            {
                Object valueObject = values.get( i );
                //force string conversion because object might not be string
                String valueText = valueObject.toString( ).toLowerCase( );

                // First check if the filter matches the initial string
                if ( valueText.startsWith( filterString ) )
                {
                    newItems.add( valueObject );
                }
                
                else
                // Then check whether any single word starts with the filter string
                {
                    // Splits on single spaces only. For item text "korean air ke" and filter
                    // "air", the whole text does not start with "air", but the word "air" does, so
                    // the item is kept once through the break.
                    String[] words = valueText.split( " " );
                    for (String word : words)
                        if ( word.startsWith( filterString ) )
                        {
                            newItems.add( valueObject );
                            break;
                        }
                }
            }

            results.values = newItems;
            results.count = newItems.size( );
        }

        return results;
    }

    @Override
    protected void publishResults( CharSequence constraint, FilterResults results )
    {
        // The adapter now shows the filtered list itself. An empty result invalidates the data set
        // rather than reporting a change.
        adapter.items = (List) results.values;

        // Let the adapter know about the updated list
        if ( results.count > 0 )
            adapter.notifyDataSetChanged( );
        else
            adapter.notifyDataSetInvalidated( );
    }
}
