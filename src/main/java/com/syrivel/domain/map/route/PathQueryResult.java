package com.syrivel.domain.map.route;

/**
 * PathQueryResult contains the result of a route query
 * if the query was not resolved, it will return an empty
 * PathCollection.
 */
public class PathQueryResult {
    
    /**
     * One shared instance holding an empty collection, so isResolved() is false for it.
     */
    public static final PathQueryResult NO_RESULT_QUERY = new PathQueryResult(
            new PathCollection());
    
    private PathCollection result;

    public PathQueryResult(PathCollection result) {
        this.result = result;
    }

    public PathCollection getResultPath() {
        return this.result;
    }
    
    /**
     * A null or empty collection both count as unresolved.
     */
    public boolean isResolved() {
        return this.result != null && !this.result.isEmpty();
    }
    
}
