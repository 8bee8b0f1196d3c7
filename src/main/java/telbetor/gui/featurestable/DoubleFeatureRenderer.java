/*
 * Table cell renderer that splits a cell value at its first '|', strips separators and chops each
 * half into three-character items. The halves are shown in two side-by-side JLists on one reusable
 * panel. It also grows the table row to fit the longer list and takes its selection colors from
 * the look and feel.
 */
package telbetor.gui.featurestable;

import telbetor.analyse.Util;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer to render a planets with houses list using two side by side lists
 */
public class DoubleFeatureRenderer extends JPanel implements TableCellRenderer{
	
	JList<String> leftList = new JList<String>();
	JList<String> rightList = new JList<String>();
	
	DoubleFeatureRenderer()
	{
		setLayout(new GridLayout(1,2));
		leftList.setFont(Util.astroFont.deriveFont(Font.BOLD));
		rightList.setFont(Util.astroFont);
		
		add(leftList);
		add(rightList);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// The value must be non-null and its text must contain '|', otherwise substring throws.
		// For example, "ab, cd e|fg" gives left "abcde" and right "fg" once ", " and then single
		// spaces are removed.
		String leftText = value.toString().substring(0,value.toString().indexOf('|')).replace(", ","").replace(" ","");
		String rightText = value.toString().substring(value.toString().indexOf('|')+1).replace(", ","").replace(" ","");
		
		// split into items of three characters each
		leftList.setListData(leftText.trim().split("(?<=\\G.{3})"));
		// \G anchors each match at the end of the previous one, so "abcdefgh" yields "abc", "def"
		// and "gh"; the last item may be shorter.
		rightList.setListData(rightText.trim().split("(?<=\\G.{3})"));
		
		int maxItems = leftList.getModel().getSize();
		if(maxItems < rightList.getModel().getSize() )
		{
			maxItems = rightList.getModel().getSize();
		}
		// One extra 16-pixel line is reserved beyond the longer list, so 4 items need 80 pixels.
		int listHeight = (maxItems + 1) * 16;
		// Height is only ever raised here, so a row keeps its tallest size even after its value
		// gets shorter.
		if( table.getRowHeight( row ) < listHeight )
        {
			table.setRowHeight( row, listHeight );
        }
		
		if (isSelected) {
			this.setBackground ( UIManager.getColor("Table.selectionBackground") );
		} else {
			this.setBackground ( UIManager.getColor("Table.background") );
		}
		// Called after the background is set, so anything identifyRow changes on this panel takes
		// effect last.
		NatalProfileTable.identifyRow(this, table.getModel(),row);
		
		return this;
	}
	
}
