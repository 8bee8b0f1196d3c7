/*
 * A JList that mirrors its selection to the system clipboard. Every selection change joins the
 * selected values with newlines, so selecting A and B copies them as two lines, and registers this
 * list as the clipboard owner.
 */
package telbetor.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CopyableList<E> extends JList implements ClipboardOwner {
	
	private static final long serialVersionUID = 1L;

	public CopyableList(ListModel model) {
		super(model);
		
		this.addListSelectionListener(new ListSelectionListener() {
			
			/**
			 *  If the list selection is changed setContents
			 *  
			 */
			public void valueChanged(ListSelectionEvent event) {
				StringBuffer sb = new StringBuffer();
				for (Object value : getSelectedValuesList()) {
					// The separator is added only before the second and later values, so the text
					// has no leading or trailing newline.
					sb.append(sb.length() > 0 ? "\n" : "").append(value);
				}
					
				StringSelection stringSelection = new StringSelection(sb.toString());
		        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		        clipboard.setContents(stringSelection, CopyableList.this);
				
			}
			
		});
		
		
	}
	
	/**
	 * Required by ClipboardOwner; losing the clipboard to another program needs no action here.
	 */
	public void lostOwnership( Clipboard clip, Transferable trans ) {	}
	
}
