package telbetor.features.table;

import telbetor.AspectName;
import telbetor.PlanetDegree;
import telbetor.analyse.Util;
import telbetor.gui.eventstable.AspectEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the feature tree: a label (an object's glyph or a group name) with child nodes, or
 * a leaf holding one aspect event.
 */
public class FeatureNode {
	public String label = "";
	public AspectEvent event;
	private List<FeatureNode> children = new ArrayList<FeatureNode>();

	public FeatureNode(PlanetDegree pd, List<AspectEvent> events) {
		this(Util.getPlanetName(pd.getName()), events);
	}

	public FeatureNode(List<FeatureNode> children) {
		this.children.addAll(children);
	}

	public FeatureNode(int name) {
		label = Util.getPlanetName(name);
	}

	public FeatureNode(String label, List<AspectEvent> events) {
		this.label = label;
		for (AspectEvent e : events) {
			FeatureNode leaf = new FeatureNode(new ArrayList<FeatureNode>());
			leaf.event = e;
			leaf.label = Util.getPlanetName(e.getP1().getName()) + " " + AspectName.getAspectNameString(e.getAspect()) + " "
					+ Util.getPlanetName(e.getP2().getName());
			children.add(leaf);
		}
	}

	public List<FeatureNode> getChildren() {
		return children;
	}

	public String toString() {
		return label;
	}
}
