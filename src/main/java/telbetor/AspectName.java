package telbetor;

/**
 * Aspect codes. Codes of 30 and above are joins (two objects in one sign).
 */
public class AspectName
{
	public static final int CONJUNCTION = 0;
	public static final int SEXTILE = 1;
	public static final int SQUARE = 2;
	public static final int TRINE = 3;
	public static final int OPPOSITION = 4;
	public static final int JOIN = 30;

	private static final String[] names = { "Con", "Sex", "Squ", "Tri", "Opp" };

	public static String getAspectNameString(int aspectName)
	{
		if (aspectName >= JOIN)
			return "Join";
		if (aspectName >= 0 && aspectName < names.length)
			return names[aspectName];
		return "";
	}
}
