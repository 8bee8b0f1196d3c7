/*
 * A bordered 130x100 panel of five option checkboxes, all selected at start. Its same-named
 * boolean methods read each box's state at call time, so callers always see the user's latest
 * choice.
 */
package telbetor.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DataEntryPanelSettingsPanel extends JPanel {

    /**
     * Fields and accessor methods share names, which Java allows because fields and methods live
     * in separate namespaces; the methods are the public way to read these package-private boxes.
     */
    JCheckBox rulerAspect = new JCheckBox("RulerAspect");
    JCheckBox ownSign = new JCheckBox("OwnSign");
    JCheckBox indirectRulerAspect = new JCheckBox("IndirectRulerAspect");
    JCheckBox rulerInOccupantSign = new JCheckBox("RulerInOccupantSign");
    JCheckBox rulerJoinsOccupant = new JCheckBox("RulerJoinsOccupant");

    public DataEntryPanelSettingsPanel() {
        super();
        add(rulerAspect);
        add(ownSign);
        add(indirectRulerAspect);
        add(rulerInOccupantSign);
        add(rulerJoinsOccupant);
        rulerAspect.setSelected(true);
        ownSign.setSelected(true);
        indirectRulerAspect.setSelected(true);
        rulerInOccupantSign.setSelected(true);
        rulerJoinsOccupant.setSelected(true);
        setBorder(BorderFactory.createLineBorder(Color.black));
        setPreferredSize(new Dimension(130, 100));
    }

    public boolean rulerAspect() {
        return rulerAspect.isSelected();
    }

    public boolean ownSign() {
        return ownSign.isSelected();
    }

    public boolean indirectRulerAspect() {
        return indirectRulerAspect.isSelected();
    }

    public boolean rulerInOccupantSign() {
        return rulerInOccupantSign.isSelected();
    }

    public boolean rulerJoinsOccupant() {
        return rulerJoinsOccupant.isSelected();
    }


}
