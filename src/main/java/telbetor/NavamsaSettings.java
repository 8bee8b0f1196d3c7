package telbetor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;

/**
 * The "Navamsa" box decides whether navamsa ingresses are computed beside sign ingresses.
 */
public class NavamsaSettings
{
	public static Map<JCheckBox, AtomicBoolean> navamsaSettingsMap = new HashMap<JCheckBox, AtomicBoolean>();
	static
	{
		navamsaSettingsMap.put(new JCheckBox("Navamsa", true), new AtomicBoolean(true));
	}
}
