/*
 * Lists five section names. A tap starts the activity whose class in com.prileren.connect has
 * exactly that name, found by reflection.
 */
package com.prileren.connect;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class Menu extends ListActivity 
{
	private final String [] classes = {
			"Status", "Mileage", "Vendors", "Expenses", "More"
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, classes));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
        String className = classes[position];
        
        try 
        {
            @SuppressWarnings("rawtypes")
			Class ourClass = Class.forName("com.prileren.connect." + className);
            startActivity(new Intent(this, ourClass));
        } 
        catch (ClassNotFoundException e) 
        {
        }
	}

}
