/*
 * Shows every check box key of the shared NavamsaSettings.navamsaSettingsMap and, on each toggle,
 * writes that box's selected state into the value it maps to, so the map tracks the panel without
 * further calls.
 */
package telbetor.gui.eventstable;

import telbetor.NavamsaSettings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class NavamsaSettingsPanel  extends JPanel{

	public NavamsaSettingsPanel() {
		Iterator<JCheckBox> keys = NavamsaSettings.navamsaSettingsMap.keySet().iterator();
		while (keys.hasNext()) {
			final JCheckBox jcb = keys.next();
			this.add(jcb);
			jcb.addItemListener(new ItemListener() {

				
				@Override
				public void itemStateChanged(ItemEvent e) {
					JCheckBox j = (JCheckBox) e.getSource();
					NavamsaSettings.navamsaSettingsMap.get(j).set(j.isSelected());
					
				}
			});
			
		}
	}
}
