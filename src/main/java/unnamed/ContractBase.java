package unnamed;

/**
 * Base of the content contract classes (ProviderUris). The URIs name the app's database tables,
 * one path segment per table, as DatabaseHelper creates them.
 */
public class ContractBase {

    protected ContractBase() {
    }
}
