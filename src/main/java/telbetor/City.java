package telbetor;

/**
 * One atlas line: name,latitude,longitude in decimal degrees, north and east positive.
 */
public class City
{
	public String name;
	public double latitude;
	public double longitude;

	public static City parse(String line)
	{
		String[] parts = line.split(",");
		City c = new City();
		c.name = parts[0].trim();
		c.latitude = Double.parseDouble(parts[1].trim());
		c.longitude = Double.parseDouble(parts[2].trim());
		return c;
	}

	public String toString()
	{
		return name;
	}
}
