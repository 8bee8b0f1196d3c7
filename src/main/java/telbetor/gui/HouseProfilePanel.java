/*
 * Builds the house profile screen: a split pane with the ingress panel on the left and, on the
 * right, a scrollable grid of four ruler panels over four active-planet panels. The constructor
 * creates each sub-panel once and hands the same instances to the ingress panel and to every ruler
 * panel. As a result, a ruler click or an ingress action updates the very panels on screen. Those
 * links exist only once construction finishes, and the public fields let callers reach each
 * sub-panel.
 */
package telbetor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;

public class HouseProfilePanel extends JPanel {
	public HouseIngressPanel ingressesPanel = new HouseIngressPanel();
	public RulerProfilePanel ruler1Panel = new RulerProfilePanel();
	public RulerProfilePanel ruler2Panel = new RulerProfilePanel();
	public RulerProfilePanel ruler3Panel = new RulerProfilePanel();
	public RulerProfilePanel ruler4Panel = new RulerProfilePanel();
	public ActivePlanetProfilePanel activePlanet1Panel = new ActivePlanetProfilePanel();
	public ActivePlanetProfilePanel activePlanet2Panel = new ActivePlanetProfilePanel();
	public ActivePlanetProfilePanel activePlanet3Panel = new ActivePlanetProfilePanel();
	public ActivePlanetProfilePanel activePlanet4Panel = new ActivePlanetProfilePanel();

	public HouseProfilePanel() {
		JPanel rulersPanel = new JPanel();
		ingressesPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		JScrollPane scrollPane = new JScrollPane();
		
		// A no-argument JSplitPane splits horizontally, so the top component is the left side and
		// the bottom component the right side.
		JSplitPane splitPane = new JSplitPane();
		// The divider starts 760 pixels from the left edge, giving most of the width to the
		// ingress panel.
		splitPane.setDividerLocation(760);
		splitPane.setTopComponent(ingressesPanel);
		splitPane.setBottomComponent(scrollPane);
		scrollPane.setViewportView(rulersPanel);
		// GridLayout fills row by row, so the four rulers added first form the top row and the
		// four active planets the bottom row.
		rulersPanel.setLayout(new GridLayout(2, 4, 0, 0));
		rulersPanel.add(ruler1Panel);
		rulersPanel.add(ruler2Panel);
		rulersPanel.add(ruler3Panel);
		rulersPanel.add(ruler4Panel);
		rulersPanel.add(activePlanet1Panel);
		rulersPanel.add(activePlanet2Panel);
		rulersPanel.add(activePlanet3Panel);
		rulersPanel.add(activePlanet4Panel);
		ingressesPanel.ruler1Panel = ruler1Panel;
		ingressesPanel.ruler2Panel = ruler2Panel;
		ingressesPanel.ruler3Panel = ruler3Panel;
		ingressesPanel.ruler4Panel = ruler4Panel;
		ingressesPanel.activePlanet1Panel = activePlanet1Panel;
		ingressesPanel.activePlanet2Panel = activePlanet2Panel;
		ingressesPanel.activePlanet3Panel = activePlanet3Panel;
		ingressesPanel.activePlanet4Panel = activePlanet4Panel;
		// Every ruler panel gets the same four active panels, so a click in any ruler's tables
		// reaches all four.
		for (RulerProfilePanel r : new RulerProfilePanel[] { ruler1Panel, ruler2Panel, ruler3Panel, ruler4Panel }) {
			r.activePlanet1Panel = activePlanet1Panel;
			r.activePlanet2Panel = activePlanet2Panel;
			r.activePlanet3Panel = activePlanet3Panel;
			r.activePlanet4Panel = activePlanet4Panel;
		}

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}
}
