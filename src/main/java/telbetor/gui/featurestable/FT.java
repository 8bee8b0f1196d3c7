package telbetor.gui.featurestable;

import telbetor.AspectFinder;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;

import java.util.ArrayList;

/**
 * A Feature Table (FT) row, relating a house (H), its ruler (R), the ruler of R (R1),
 * an ally planet (Rx) and LR.
 *
 * For each pair the number of aspects between the two planets is counted; for all pairs
 * except H_R a rulership between them (or the planets being the same) adds one more.
 *
 * The overall score is the sum of the pair counts:
 *  S(H_R) + S(H_LR) + S(H_R1) + S(R_R1) + S(LR_R) + S(LR_R1) + S(H_Rx) + S(R1_Rx) + S(LR_Rx) + S(R_Rx)
 * When applyForScoring is set, only the enabled pairs are summed.
 */
public class FT {
	public int house, R, R1, Rx, LR;

	public int H_R = 0, H_LR = 0, H_R1 = 0, R_R1 = 0, LR_R = 0, LR_R1 = 0, H_Rx = 0, R1_Rx = 0, LR_Rx = 0, R_Rx = 0;
	public int score = 0;

	/**
	 * The p_ progressed counts are separate from the natal counts; only clearProgScores resets
	 * them.
	 */
	public int p_H_R = 0, p_H_LR = 0, p_H_R1 = 0, p_R_R1 = 0, p_LR_R = 0, p_LR_R1 = 0, p_H_Rx = 0, p_R1_Rx = 0, p_LR_Rx = 0,
			p_R_Rx = 0;


	/**
	 * These flags are static, so they apply to every row at once. They also decide which pairs
	 * isCircuitCompleted checks and which details toString prints.
	 */
	public static boolean H_R_Enabled = true, H_LR_Enabled = false, H_R1_Enabled = true, R_R1_Enabled = false, LR_R_Enabled = false,
			LR_R1_Enabled = false, H_Rx_Enabled = true, R1_Rx_Enabled = true, LR_Rx_Enabled = false, R_Rx_Enabled = true;

	public static boolean applyForScoring = true;

	public StringBuffer H_R_detail = new StringBuffer(""), H_LR_detail = new StringBuffer(""), H_R1_detail = new StringBuffer(""),
			R_R1_detail = new StringBuffer(""), LR_R_detail = new StringBuffer(""), LR_R1_detail = new StringBuffer(""),
			H_Rx_detail = new StringBuffer(""), R1_Rx_detail = new StringBuffer(""), LR_Rx_detail = new StringBuffer(""),
			R_Rx_detail = new StringBuffer("");

	public void computeNatalScore(ProfileData pfd) {
		// Score and detail buffers are reset so a repeated call does not accumulate onto the
		// previous result.
		score = 0;
		H_R_detail = new StringBuffer();
		H_LR_detail = new StringBuffer();
		H_R1_detail = new StringBuffer();
		R_R1_detail = new StringBuffer();
		LR_R_detail = new StringBuffer();
		LR_R1_detail = new StringBuffer();
		H_Rx_detail = new StringBuffer();
		R1_Rx_detail = new StringBuffer();
		LR_Rx_detail = new StringBuffer();
		R_Rx_detail = new StringBuffer();

		// Only aspects count for H_R. Unlike the other nine pairs, a rulership or identity between
		// house and ruler adds nothing here.
		H_R = countAspects(house, R, H_R_detail);
		H_LR = countRelations(pfd, house, LR, H_LR_detail);
		H_R1 = countRelations(pfd, house, R1, H_R1_detail);
		R_R1 = countRelations(pfd, R, R1, R_R1_detail);

		LR_R = countRelations(pfd, LR, R, LR_R_detail);

		LR_R1 = countRelations(pfd, LR, R1, LR_R1_detail);
		H_Rx = countRelations(pfd, house, Rx, H_Rx_detail);
		R1_Rx = countRelations(pfd, R1, Rx, R1_Rx_detail);
		LR_Rx = countRelations(pfd, LR, Rx, LR_Rx_detail);
		R_Rx = countRelations(pfd, R, Rx, R_Rx_detail);

		// With applyForScoring off, all ten pairs are summed whatever the *_Enabled flags say.
		if(applyForScoring==false){
			score = H_R+H_LR+H_R1+R_R1+LR_R+LR_R1+H_Rx+R1_Rx+LR_Rx+R_Rx;

		}else{
			if(H_R_Enabled)
				score+=H_R; 
			if(H_LR_Enabled)
				score+=H_LR; 
			if(H_R1_Enabled)
				score+=H_R1; 
			if(R_R1_Enabled)
				score+=R_R1; 
			if(LR_R_Enabled)
				score+=LR_R; 
			if(LR_R1_Enabled)
				score+=LR_R1; 
			if(H_Rx_Enabled)
				score+=H_Rx; 
			if(R1_Rx_Enabled)
				score+=R1_Rx; 
			if(LR_Rx_Enabled)
				score+=LR_Rx; 
			if(R_Rx_Enabled)
				score+=R_Rx;
		}

	}

	/**
	 * True only when every enabled pair has a non-zero count; with no pair enabled it returns
	 * true. It ignores applyForScoring and reads the counts from the last computeNatalScore call.
	 */
	public boolean isCircuitCompleted(){
		ArrayList<Integer> forCircuit = new ArrayList<Integer>();
		if(H_R_Enabled)
			forCircuit.add(H_R); 
		if(H_LR_Enabled)
			forCircuit.add(H_LR); 
		if(H_R1_Enabled)
			forCircuit.add(H_R1); 
		if(R_R1_Enabled)
			forCircuit.add(R_R1); 
		if(LR_R_Enabled)
			forCircuit.add(LR_R); 
		if(LR_R1_Enabled)
			forCircuit.add(LR_R1); 
		if(H_Rx_Enabled)
			forCircuit.add(H_Rx); 
		if(R1_Rx_Enabled)
			forCircuit.add(R1_Rx); 
		if(LR_Rx_Enabled)
			forCircuit.add(LR_Rx); 
		if(R_Rx_Enabled)
			forCircuit.add(R_Rx); 

		boolean circuitComplete = true;
		for(Integer x:forCircuit)
			if(x==0)
				circuitComplete = false;

		return circuitComplete;
	}

	/**
	 * Returns the count of Aspects existing between the two planets.
	 * The details of this count is inserted into the sbf StringBuffer
	 *
	 * @param p1 the first planet
	 * @param p2 the second planet
	 * @param sbf StringBuffer for getting details of counts
	 * @return an integral count of all aspects between two planets.
	 */
	public static int countAspects(int p1, int p2, StringBuffer sbf) {
		int count = 0;

		// The lookup key is order-sensitive ("name1 name2"), so the argument order decides which
		// entry is found. If there is no entry, the result is 0 and sbf is left unchanged.
		String key = PlanetDegree.getPlanetNameString(p1) + " " + PlanetDegree.getPlanetNameString(p2);

		if (AspectFinder.aspCount.containsKey(key)) {
			count = AspectFinder.aspCount.get(key);
			sbf.append(AspectFinder.aspCountDetail.get(key));
		}
		return count;
	}

	/**
	 * Returns the count of all(Aspects and Rulerships) existing between the two planets.
	 * The details of this count is inserted into the sbf StringBuffer
	 * 
	 * @param p1 the first planet
	 * @param p2 the second planet
	 * @param sbf StringBuffer for getting details of counts
	 * @return an integral count of all relations between two planets.
	 */
	public static int countRelations(ProfileData pfd, int p1, int p2, StringBuffer sbf) {
		int count = countAspects(p1, p2, sbf);
		// Identity counts as a relation: a pair of two equal planets gets one extra. Example: Rx
		// equal to R with 2 aspects gives R_Rx = 3.
		if (pfd.inRulership(p1, p2, false) || p1 == p2){
			count++;
			sbf.append(",|rlr|");
		}
		return count;
	}

	/**
	 * Clears the scores for the last Progressed WithNatal calculations
	 */
	public void clearProgScores() {
		p_H_R = 0;
		p_H_LR = 0;
		p_H_R1 = 0;
		p_R_R1 = 0;
		p_LR_R = 0;
		p_LR_R1 = 0;
		p_H_Rx = 0;
		p_R1_Rx = 0;
		p_LR_Rx = 0;
		p_R_Rx = 0;
	}

	/**
	 * Returns the information of the FT row object as a String
	 * @return a String containing the complete information about the FT row object
	 */
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append(Util.getPlanetName(LR) + " ");
		sbf.append(Util.getPlanetName(house) + "-");
		sbf.append(Util.getPlanetName(R) + "-");
		sbf.append(Util.getPlanetName(R1) + " ");
		sbf.append(Util.getPlanetName(Rx) + "");
		sbf.append(" \t " + score + " {");

		if(H_R_Enabled)sbf.append("|H-R:| " + H_R_detail + "; ");
		if(H_LR_Enabled)sbf.append("|H-LR:| " + H_LR_detail + "; ");
		if(H_R1_Enabled)sbf.append("|H-R1:| " + H_R1_detail + "; ");
		if(R_R1_Enabled)sbf.append("|R_R1:| " + R_R1_detail + "; ");
		if(LR_R_Enabled)sbf.append("|LR_R:| " + LR_R_detail + "; ");
		if(LR_R1_Enabled)sbf.append("|LR_R1:| " + LR_R1_detail + "; ");
		if(H_Rx_Enabled)sbf.append("|H_Rx:| " + H_Rx_detail + "; ");
		if(R1_Rx_Enabled)sbf.append("|R1_Rx:| " + R1_Rx_detail + "; ");
		if(LR_Rx_Enabled)sbf.append("|LR_Rx:| " + LR_Rx_detail + "; ");
		if(R_Rx_Enabled)sbf.append("|R_Rx:| " + R_Rx_detail + "; ");
		if(sbf.toString().endsWith("; "))sbf.setLength(sbf.length() - 2);
		sbf.append("}");
		// Square brackets are stripped from the whole text, including any that the detail strings
		// contain.
		return sbf.toString().replaceAll("\\[", "").replaceAll("\\]", "");
	}


}
