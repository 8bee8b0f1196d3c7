/*
 * Exposes a FeatureNode tree to a JXTreeTable with four columns. Column 0 shows each node's label;
 * the other columns are empty for group nodes and, for an event leaf, show the aspect name and the
 * two objects as dynamic string plus glyph. A node counts as a leaf only when it holds an event,
 * so a group node with no children still shows as a parent.
 */
package telbetor.features.table;

import telbetor.AspectName;
import telbetor.PlanetDegree;
import telbetor.analyse.Util;

import java.util.ArrayList;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * A tree-table model over FeatureNodes: the node, and for an event its aspect and two objects.
 */
public class FeatureDataModel extends AbstractTreeTableModel {
	private static final String[] columns = { "Feature", "Aspect", "Object", "Object" };

	public FeatureDataModel() {
		// The default model has an empty root, which shows no rows.
		this(new FeatureNode(new ArrayList<FeatureNode>()));
	}

	public FeatureDataModel(FeatureNode root) {
		super(root);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		FeatureNode n = (FeatureNode) node;
		if (column == 0) {
			return n.label;
		}
		if (n.event == null) {
			return "";
		}
		if (column == 1) {
			return AspectName.getAspectNameString(n.event.getAspect());
		}
		// Column 2 shows the event's first object, column 3 its second.
		PlanetDegree pd = column == 2 ? n.event.getP1() : n.event.getP2();
		return pd.getDynamicStr() + " " + Util.getPlanetName(pd.getName());
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((FeatureNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((FeatureNode) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((FeatureNode) parent).getChildren().indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((FeatureNode) node).event != null;
	}
}
