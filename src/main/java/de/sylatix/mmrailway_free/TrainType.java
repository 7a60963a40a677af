/*
 * Holds a train type's ID, a label read once from a string resource at construction, and two
 * public selection fields; m_nSelected starts at 1 when selected is true, otherwise at 0.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;

public class TrainType {

	private int m_TypeID;
	private String m_Label;
	public boolean m_Preselected;
	public int m_nSelected;

	public TrainType(Context context, int typeID, int stringID, boolean selected) {
		super();

		m_nSelected=0;
		m_Preselected=false;
		m_TypeID=typeID;
		m_Label=context.getString(stringID);
		if(selected)
			m_nSelected++;
	}

	public int getTypeID() {
		return m_TypeID;
	}

	public String getLabel() {
		return m_Label;
	}

}
