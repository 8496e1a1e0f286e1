/*
 * Class that implements rules.Filter and rules.Rule and declares no members of its own.
 */
package app.filter;

public class NoOpFilter implements rules.Filter, rules.Rule {
}
