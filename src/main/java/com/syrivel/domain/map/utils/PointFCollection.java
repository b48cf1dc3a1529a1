/*
 * Ordered list of PointF values in which prepend and append skip a point equal to the element
 * currently at that end, so consecutive duplicates are not added at either end; both return this
 * for chaining.
 */
package com.syrivel.domain.map.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An extended collection of {@link PointF points} with convenient operations. <br/>
 *
 */
public class PointFCollection implements Iterable<PointF> {
    private List<PointF> pointFList;

    public PointFCollection() {
        pointFList = new ArrayList<PointF>();
    }

    public PointFCollection(PointF[] points) {
        pointFList = new ArrayList<>();
        // The array constructor copies every element without the duplicate check, so repeated
        // points in the input stay.
        pointFList.addAll(Arrays.asList(points));
    }

    public PointFCollection prepend(float x, float y) {
        // Only the first element is compared: with [(1,1),(2,2)], prepend(1,1) changes nothing,
        // but prepend(2,2) gives [(2,2),(1,1),(2,2)].
        if (pointFList.size() == 0 || !pointFList.get(0).equals(x, y)) {
            pointFList.add(0, new PointF(x, y));
        }
        return this;
    }

    public PointFCollection append(float x, float y) {
        if (pointFList.size() == 0 || !pointFList.get(pointFList.size() - 1).equals(x, y)) {
            pointFList.add(new PointF(x, y));
        }
        return this;
    }

    public PointF[] toArray() {
        // Returns a new array each call, so changes to it do not affect the list.
        return pointFList.toArray(new PointF[0]);
    }

    public boolean isEmpty() {
        return pointFList.isEmpty();
    }

    @Override
    public Iterator<PointF> iterator() {
        return pointFList.iterator();
    }
}
