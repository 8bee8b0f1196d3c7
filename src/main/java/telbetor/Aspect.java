package telbetor;

/**
 * The type of TransitAspect's midpoint aspect. Nothing creates one yet, so it carries no members.
 */
public class Aspect
{
}
