/*
 * Groups layout definitions under a category label that is either a text name or a drawable
 * resource. setCatName shows whichever one is set on a TextView.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class LayoutDefinitionCategory implements Serializable {

    public ArrayList<LayoutDefinition> layoutDefinitions;
    public String catName;
    public int catRes;

    public LayoutDefinitionCategory(String catName, ArrayList<LayoutDefinition> layoutDefinitions) {
        this.catName=catName;
        this.layoutDefinitions=layoutDefinitions;
    }

    public LayoutDefinitionCategory(int catRes, ArrayList<LayoutDefinition> layoutDefinitions) {
        this.catRes=catRes;
        this.layoutDefinitions=layoutDefinitions;
    }

    public void setCatName(TextView tvCatName){
        // A non-null catName wins: it is shown and any compound drawables are cleared. Otherwise
        // the text is emptied and catRes is drawn at the left. A category built from a resource
        // therefore needs catName to stay null.
        if(catName!=null) {
            tvCatName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            tvCatName.setText(catName);
        }else {
            tvCatName.setText("");
            tvCatName.setCompoundDrawablesWithIntrinsicBounds(catRes, 0, 0, 0);
        }
    }

}
