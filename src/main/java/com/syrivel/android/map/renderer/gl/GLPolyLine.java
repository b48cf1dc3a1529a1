/*
 * Turns a 2D polyline into a thick triangle mesh and draws it in the object's color. setPolyLine
 * first merges near-straight or very short pieces into longer segments and offsets each segment by
 * HALF_THICKNESS to both sides. It then moves the facing ends of neighbouring offset edges to
 * where their lines cross, so the corners join. Finally it writes one quad of four vertices and
 * six indices per segment into direct buffers. draw renders those buffers with the simple shader
 * and draws nothing until setPolyLine has run.
 */
package com.syrivel.android.map.renderer.gl;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Pair;

import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class GLPolyLine extends GLObject {

    /**
     * The strip is twice this wide, 0.01 in the same units as the input points.
     */
    private static final float HALF_THICKNESS = .005f;
    /**
     * Pieces shorter than this are merged into a neighbour even when they turn.
     */
    private static final float MIN_SEGMENT_LENGTH = .007f;
    /**
     * Compared against acos results in radians in the straight-line and intersection checks, so
     * 0.1 is about 5.7 degrees.
     */
    private static final double MIN_ANGLE_BETWEEN_SEGMENTS = 0.1;
    private static final int VERTEX_PER_RECT = 4;
    /**
     * Triangles for one quad whose vertices come in the order left start, right start, right end,
     * left end.
     */
    private static final short rectIndices[] = { 0, 1, 2, 0, 2, 3 };

    private FloatBuffer vertexBuffer;
    /**
     * Index count paired with the index buffer, read by draw.
     */
    private Pair<Integer, ShortBuffer> indexBuffer;

    public void setPolyLine(List<PointF> polyLine) {
        // Fewer than two points give no segments, so the buffers end up empty and draw issues a
        // zero-count draw call.
        List<Pair<PointF, PointF>> polygonVertexList = createSegmentsFromPolyline(polyLine);

        List<Pair<PointF, PointF>> leftBorderVertexList = new ArrayList<>();
        List<Pair<PointF, PointF>> rightBorderVertexList = new ArrayList<>();

        for (Pair<PointF, PointF> segment : polygonVertexList) {
            // The orthogonal is the direction turned 90 degrees counterclockwise and scaled: for a
            // segment from (0, 0) to (1, 0) it is (0, 0.005), so the left edge runs along y =
            // 0.005 and the right edge along y = -0.005.
            final PointF direction = normalize(subtract(segment.second, segment.first));
            final PointF orthogonal = new PointF(-direction.y * HALF_THICKNESS, direction.x * HALF_THICKNESS);

            // Separate point objects for each side, because the extrusion and the later corner
            // moves overwrite them in place.
            final Pair<PointF, PointF> leftSegment = new Pair<>(
                    new PointF(segment.first.x, segment.first.y),
                    new PointF(segment.second.x, segment.second.y)
            );

            final Pair<PointF, PointF> rightSegment = new Pair<>(
                    new PointF(segment.first.x, segment.first.y),
                    new PointF(segment.second.x, segment.second.y)
            );

            extrudeParallelSegments(segment, orthogonal, leftSegment, rightSegment);

            leftBorderVertexList.add(leftSegment);
            rightBorderVertexList.add(rightSegment);
        }

        // For each neighbouring pair, the end of one offset edge and the start of the next move to
        // the crossing of their lines, giving a mitered corner. A moved point stays on its own
        // line, so the next pair's crossing comes out the same. When no crossing is returned, the
        // extruded ends stay as they are.
        for (int i = 0; i < leftBorderVertexList.size() - 1; ++i) {
            Pair<PointF, PointF> leftSegment1 = leftBorderVertexList.get(i);
            Pair<PointF, PointF> leftSegment2 = leftBorderVertexList.get(i + 1);

            createSegmentsIntersectionPoint(leftSegment1, leftSegment2);

            Pair<PointF, PointF> rightSegment1 = rightBorderVertexList.get(i);
            Pair<PointF, PointF> rightSegment2 = rightBorderVertexList.get(i + 1);

            createSegmentsIntersectionPoint(rightSegment1, rightSegment2);
        }

        // One quad per segment: three segments take 12 vertices, 144 bytes and 18 indices.
        vertexBuffer = ByteBuffer
                .allocateDirect(leftBorderVertexList.size() * VERTEX_PER_RECT * BYTES_PER_VERTEX)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        int indexBufferSize = leftBorderVertexList.size() * rectIndices.length;
        ShortBuffer indexBuffer = ByteBuffer
                .allocateDirect(indexBufferSize * BYTES_PER_INDEX)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        int offset = 0;
        short tmp[] = new short[rectIndices.length];
        for (int i = 0; i < leftBorderVertexList.size(); ++i) {
            float rectArray[] =
                    segmentsToFourSideConvexPolygon3DVertexArray(
                            leftBorderVertexList.get(i),
                            rightBorderVertexList.get(i)
                    );

            vertexBuffer.put(rectArray);

            for (int j = 0; j < tmp.length; ++j) {
                // Offsets the shared pattern so that quad i uses vertices 4i to 4i + 3.
                tmp[j] = (short) (rectIndices[j] + offset);
            }

            indexBuffer.put(tmp);
            offset += VERTEX_PER_RECT;
        }

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) indexBuffer).position(0);
        this.indexBuffer = new Pair<>(indexBufferSize, indexBuffer);
    }

    /**
     * The outer loop starts a segment at points i - 1 and i. The inner loop, sharing i, keeps
     * moving the segment's end to the next point while the next piece runs straight on or either
     * piece is shorter than MIN_SEGMENT_LENGTH. On a break the segment ends at point i and the
     * outer ++i starts the next one there, so the segments stay connected. For (0, 0), (1, 0), (2,
     * 0), (2, 1) this yields (0, 0) to (2, 0) and (2, 0) to (2, 1).
     */
    private static List<Pair<PointF, PointF>> createSegmentsFromPolyline(List<PointF> polyLine) {
        List<Pair<PointF, PointF>> sourceList = new ArrayList<>();
        Pair<PointF, PointF> source;

        for (int i = 1; i < polyLine.size(); ++i) {
            // New point objects, so extending the end never changes the caller's list.
            source = new Pair<>(
                    new PointF(polyLine.get(i - 1).x, polyLine.get(i - 1).y),
                    new PointF(polyLine.get(i).x, polyLine.get(i).y)
            );

            for (; i < polyLine.size() - 1; ++i) {
                Pair<PointF, PointF> segment = new Pair<>(
                        new PointF(source.second.x, source.second.y),
                        new PointF(polyLine.get(i + 1).x, polyLine.get(i + 1).y)
                );

                if (segmentsCanFormStraightLine(source, segment)) {
                    source.second.set(segment.second);
                } else {
                    if (distanceBetweenPoints(source.first.x, source.first.y, source.second.x, source.second.y) < MIN_SEGMENT_LENGTH ||
                            distanceBetweenPoints(source.second.x, source.second.y, segment.second.x, segment.second.y) < MIN_SEGMENT_LENGTH) {
                        source.second.set(segment.second);
                    } else {
                        break;
                    }
                }
            }

            sourceList.add(source);
        }

        return sourceList;
    }

    private static void removeSharpAngles(List<Pair<PointF, PointF>> sourceList) {
        for (int i = 0; i < sourceList.size() - 1; ++i) {
            Pair<PointF, PointF> s1 = sourceList.get(i);
            Pair<PointF, PointF> s2 = sourceList.get(i + 1);

            double angle = Math.toDegrees(
                getAngleBetweenSegments(
                            s1.first.x, s1.first.y, s1.second.x, s1.second.y,
                            s2.first.x, s2.first.y, s2.second.x, s2.second.y
                    )
            );

            if (angle < MIN_ANGLE_BETWEEN_SEGMENTS || angle > 360 - MIN_ANGLE_BETWEEN_SEGMENTS) {
                float d1 = (float) distanceBetweenPoints(s1.first.x, s1.first.y, s1.second.x, s1.second.y);
                float d2 = (float) distanceBetweenPoints(s2.first.x, s2.first.y, s2.second.x, s2.second.y);
                float minSize = MIN_SEGMENT_LENGTH * 2;

                if (d1 > minSize) {
                    float factor = minSize / d1;
                    s1.second.x = GeometryUtils.lerp(s1.first.x, s1.second.x, factor);
                    s1.second.y = GeometryUtils.lerp(s1.first.y, s1.second.y, factor);
                }

                if (d2 > minSize) {
                    float factor = minSize / d2;
                    s2.first.x = GeometryUtils.lerp(s2.first.x, s2.second.x, factor);
                    s2.first.y = GeometryUtils.lerp(s2.first.y, s2.second.y, factor);
                }
            }
        }
    }

    private static double distanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return Math.sqrt(
                Math.pow(x1 - x2, 2) +
                        Math.pow(y1 - y2, 2)
        );
    }

    /**
     * The left edge is the segment shifted by the orthogonal vector and the right edge by its
     * negative; the input segment is only read.
     */
    private static void extrudeParallelSegments(
            Pair<PointF, PointF> sourceSegment,
            PointF orthogonalVector,
            Pair<PointF, PointF> leftSegment,
            Pair<PointF, PointF> rightSegment
    ) {
        // left side
        leftSegment.first.x = sourceSegment.first.x + orthogonalVector.x;
        leftSegment.first.y = sourceSegment.first.y + orthogonalVector.y;

        leftSegment.second.x = sourceSegment.second.x + orthogonalVector.x;
        leftSegment.second.y = sourceSegment.second.y + orthogonalVector.y;

        // right side
        rightSegment.first.x = sourceSegment.first.x - orthogonalVector.x;
        rightSegment.first.y = sourceSegment.first.y - orthogonalVector.y;

        rightSegment.second.x = sourceSegment.second.x - orthogonalVector.x;
        rightSegment.second.y = sourceSegment.second.y - orthogonalVector.y;
    }

    /**
     * Moves the first segment's end and the second segment's start in place to the crossing of
     * their lines; when there is no crossing, both stay as they are.
     */
    private static void createSegmentsIntersectionPoint(
            Pair<PointF, PointF> s1,
            Pair<PointF, PointF> s2
    ) {
        PointF p;
        if ((p = getIntersectionPoint(s1, s2)) != null) {
            s1.second.set(p);
            s2.first.set(p);
        }
    }

    private static PointF getIntersectionPoint(
            Pair<PointF, PointF> s1,
            Pair<PointF, PointF> s2
    ) {
        return getIntersectionPoint(
                s1.first.x, s1.first.y, s1.second.x, s1.second.y,
                s2.first.x, s2.first.y, s2.second.x, s2.second.y
        );
    }

    /**
     * Intersects the infinite lines through both segments using determinants, where the divisor is
     * the cross product of the two direction vectors. Returns null for parallel lines and when the
     * angle between the directions is within MIN_ANGLE_BETWEEN_SEGMENTS of 0 or of pi.
     */
    private static PointF getIntersectionPoint(
            float p1x, float p1y, float q1x, float q1y,
            float p2x, float p2y, float q2x, float q2y
    ) {
        float tmpLeftDx = p1x - q1x;
        float tmpLeftDy = p1y - q1y;

        float tmpRightDx = p2x - q2x;
        float tmpRightDy = p2y - q2y;

        float tmpLeftDet = p1x * q1y - p1y * q1x;
        float tmpRightDet = p2x * q2y - p2y * q2x;

        float divisor = tmpLeftDx * tmpRightDy - tmpLeftDy * tmpRightDx;
        if (divisor == 0) {
            return null; // parallel lines
        }

        double distance = Math.sqrt((tmpLeftDx * tmpLeftDx + tmpLeftDy * tmpLeftDy) * (tmpRightDx * tmpRightDx + tmpRightDy * tmpRightDy));
        if (distance == 0) {
            return null;
        }

        // acos of the normalized dot product gives the angle between the directions, from 0 to pi;
        // rounding can push the ratio past 1 and produce NaN.
        double angle = Math.abs(Math.acos((tmpLeftDx * tmpRightDx + tmpLeftDy * tmpRightDy) / distance));
        if (Double.isNaN(angle) || angle < MIN_ANGLE_BETWEEN_SEGMENTS) {
            return null; // segments form straight line
        }

        if (angle > Math.PI - MIN_ANGLE_BETWEEN_SEGMENTS) {
            return null; // segments nearly reverse; offset lines meet far from the joint
        }

        // For (0, 1)-(2, 1) and (1, 0)-(1, 2) the differences are (-2, 0) and (0, -2), the
        // determinants -2 and 2 and the divisor 4, giving (1, 1).
        return new PointF(
                (tmpRightDx * tmpLeftDet - tmpLeftDx * tmpRightDet) / divisor,
                (tmpRightDy * tmpLeftDet - tmpLeftDy * tmpRightDet) / divisor
        );
    }

    private static boolean segmentsCanFormStraightLine(
            Pair<PointF, PointF> s1,
            Pair<PointF, PointF> s2
    ) {
        return segmentsCanFormStraightLine(
                s1.first.x, s1.first.y, s1.second.x, s1.second.y,
                s2.first.x, s2.first.y, s2.second.x, s2.second.y
        );
    }

    private static boolean segmentsCanFormStraightLine(
            float p1x, float p1y, float q1x, float q1y,
            float p2x, float p2y, float q2x, float q2y
    ) {
        double angleInDegrees = getAngleBetweenSegments(p1x, p1y, q1x, q1y, p2x, p2y, q2x, q2y);
        // Negative infinity marks parallel lines or a zero-length segment; these count as
        // straight unless the second runs back against the first.
        if (Double.isInfinite(angleInDegrees)) {
            // (0, 0)-(1, 0) followed by (1, 0)-(0, 0) gives a dot product of -1, so that reversal
            // is not merged.
            return (q1x - p1x) * (q2x - p2x) + (q1y - p1y) * (q2y - p2y) >= 0;
        }
        // Reached only for non-parallel pieces; the angle is in radians, and a bend near pi, a
        // sharp reversal, returns false.
        return angleInDegrees < MIN_ANGLE_BETWEEN_SEGMENTS;
    }

    /**
     * Returns the angle between the two direction vectors in radians from 0 to pi. It returns
     * negative infinity when the vectors are parallel or opposite, when either has zero length, or
     * when acos gives NaN.
     */
    private static double getAngleBetweenSegments(
            float p1x, float p1y, float q1x, float q1y,
            float p2x, float p2y, float q2x, float q2y
    ) {
        float tmpLeftDx = p1x - q1x;
        float tmpLeftDy = p1y - q1y;

        float tmpRightDx = p2x - q2x;
        float tmpRightDy = p2y - q2y;

        float divisor = tmpLeftDx * tmpRightDy - tmpLeftDy * tmpRightDx;
        if (divisor == 0) {
            return Double.NEGATIVE_INFINITY;
        }

        double distance = Math.sqrt((tmpLeftDx * tmpLeftDx + tmpLeftDy * tmpLeftDy) * (tmpRightDx * tmpRightDx + tmpRightDy * tmpRightDy));
        if (distance == 0) {
            return Double.NEGATIVE_INFINITY;
        }

        double angle = Math.abs(Math.acos((tmpLeftDx * tmpRightDx + tmpLeftDy * tmpRightDy) / distance));
        if (Double.isNaN(angle)) {
            return Double.NEGATIVE_INFINITY;
        }

        return angle;
    }

    /**
     * The z slots stay 0 from array creation; with rectIndices the triangles are left start, right
     * start, right end and left start, right end, left end.
     */
    private static float[] segmentsToFourSideConvexPolygon3DVertexArray(
            Pair<PointF, PointF> leftSegment,
            Pair<PointF, PointF> rightSegment
    ) {
        float array[] = new float[
                COORDS_PER_VERTEX * VERTEX_PER_RECT
        ];

        array[0] = leftSegment.first.x;
        array[1] = leftSegment.first.y;

        array[3] = rightSegment.first.x;
        array[4] = rightSegment.first.y;

        array[6] = rightSegment.second.x;
        array[7] = rightSegment.second.y;

        array[9] = leftSegment.second.x;
        array[10] = leftSegment.second.y;

        return array;
    }

    private static PointF subtract(PointF p1, PointF p2) {
        return new PointF(p1.x - p2.x, p1.y - p2.y);
    }

    private static float length(PointF p) {
        return (float) Math.sqrt(p.x * p.x + p.y * p.y);
    }

    /**
     * A zero vector gives NaN components, since float division by zero does not throw.
     */
    private static PointF normalize(PointF p) {
        float length = length(p);
        return new PointF(p.x / length, p.y / length);
    }

    @Override
    public void draw(float[] vpMatrix) {
        // Nothing to draw until setPolyLine has built the buffers.
        if (vertexBuffer == null) return;

        GLProgram shaderProgram = GLProgramProvider.getSimpleShader();
        shaderProgram.begin();

        GLES20.glUniformMatrix4fv(
                shaderProgram.getUniformId("uMVPMatrix"),
                1, false, vpMatrix, 0
        );

        // The color set on the object fills the whole strip.
        GLES20.glUniform4fv(
                shaderProgram.getUniformId("vColor"),
                1, getColor(), 0
        );

        int mPositionHandle = shaderProgram.getAttributeId("vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(
                mPositionHandle,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                BYTES_PER_VERTEX,
                vertexBuffer
        );

        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indexBuffer.first,
                GLES20.GL_UNSIGNED_SHORT,
                indexBuffer.second
        );

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        shaderProgram.end();
    }
}
