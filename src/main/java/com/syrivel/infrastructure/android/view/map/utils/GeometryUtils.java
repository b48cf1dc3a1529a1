package com.syrivel.infrastructure.android.view.map.utils;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Класс GeometryUtils содержит некоторые утилитные методы для работы с графическими примитивами.
 */
public class GeometryUtils {

    /**
     * Проверяет нахождение точки внутри треугольника, созданного по тройке вершин.
     * Алгоритм находит ориентацию относительно каждой стороны, в случае расположения точки с одной стороны всех сторон,
     * считается что она находится внутри треугольника.
     *
     * @param dx - координаты точки проверки по оси X
     * @param dy - координаты точки проверки по оси Y
     * @param x1 - координаты первой вершины треугольника по оси X
     * @param y1 - координаты первой вершины треугольника по оси Y
     * @param x2 - координаты второй вершины треугольника по оси X
     * @param y2 - координаты второй вершины треугольника по оси Y
     * @param x3 - координаты третьей вершины треугольника по оси X
     * @param y3 - координаты третьей вершины треугольника по оси Y
     * @return True - точка находится в треугольнике,
     * False - точка нечаходится в треугольнике.
     */
    public static boolean containPointInTriangle(float dx, float dy,
                                                 float x1, float y1, float x2, float y2, float x3, float y3) {

        // Each result is exactly -1, 0 or 1, so the equality test is exact. Because signs are
        // compared, either winding order works. A point on one edge gets 0 for that edge only and
        // returns false.
        float o1 = getOrientationResult(x1, y1, x2, y2, dx, dy);
        float o2 = getOrientationResult(x2, y2, x3, y3, dx, dy);
        float o3 = getOrientationResult(x3, y3, x1, y1, dx, dy);

        return ((o1 == o2) && (o2 == o3));
    }

    /**
     * Высчитывает ориентацию точки P относительно прямой проходящей через точки {X1; Y1} и {X2; Y2}.
     * Основывается на векторном умножении векторов {(X2, Y2) - (X1, Y1)} и {(PX, PY) - (X1, Y1)}.
     *
     * @param dx - координаты точки проверки по оси X
     * @param dy - координаты точки проверки по оси Y
     * @param x1 - координаты первой вершины треугольника по оси X
     * @param y1 - координаты первой вершины треугольника по оси Y
     * @param x2 - координаты второй вершины треугольника по оси X
     * @param y2 - координаты второй вершины треугольника по оси Y
     * @return 1 - при повороте против часовой стрелки, -1 - по часовой, 0 - точка лежит на прямой
     */
    private static int getOrientationResult(float x1, float y1, float x2, float y2, float dx, float dy) {
        // The sign is positive when P lies counterclockwise of the line from 1 to 2, with y
        // pointing up. For (0,0)->(1,0) and P=(0,1): 1*1 - 0*0 = 1.
        double SkM = (x2 - x1) * (dy - y1) - (dx - x1) * (y2 - y1);
        if (SkM > 0)
            return 1;
        if (SkM < 0)
            return -1;

        return 0;
    }

    /**
     * Поворачивает точку относительно точки вращения
     * на заданный угол в градусах.
     */
    public static PointF rotatePoint(PointF point, PointF vector, float angle) {
        // Degrees are converted to radians, so 90 gives pi/2.
        double rotationAngle = (float) ((angle / 180) * Math.PI);
        float cosA = (float) Math.cos(rotationAngle);
        float sinA = (float) Math.sin(rotationAngle);

        // The point is changed in place and the same object is returned, while vector is the
        // pivot. Rotating (1,0) about (0,0) by 90 gives about (0,1).
        float offsetX = point.x - vector.x;
        float offsetY = point.y - vector.y;

        point.x = vector.x + (offsetX * cosA - offsetY * sinA);
        point.y = vector.y + (offsetX * sinA + offsetY * cosA);

        return point;
    }

    /**
     * Вычисляет площадь треугольника по формуле Герона.
     */
    public static double resolveArea(GLPointF distance90, GLPointF nearPosition, GLPointF farPosition) {
        double circleA = distance(distance90, nearPosition);
        double circleB = distance(farPosition, nearPosition);
        double circleC = distance(distance90, farPosition);

        // Semi-perimeter. For sides 3, 4, 5: p = 6 and area = sqrt(6*3*2*1) = 6.
        double p = (circleA + circleB + circleC) / 2;

        return Math.sqrt(p * (p - circleA) * (p - circleB) * (p - circleC));
    }

    /**
     * t is not clamped, so values outside 0..1 extrapolate. lerp(10, 20, 0.25) = 12.5.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    /**
     * The turn from one bearing to another the shorter way round, in degrees from -180 to 180:
     * bearingDelta(350, 10) = 20.
     */
    public static float bearingDelta(float from, float to) {
        return (((to - from) % 360f) + 540f) % 360f - 180f;
    }

    /**
     * Вычисляет расстояние между двумя точками.
     */
    public static double distance(GLPointF p1, GLPointF p2) {
        double len1 = (p1.getX() - p2.getX());
        double len2 = (p1.getY() - p2.getY());

        return Math.sqrt( len1 * len1 + len2 * len2 );
    }

    /**
     * Вычисляет расстояние между двумя точками.
     */
    public static double distance(PointF p1, PointF p2) {
        double len1 = (p1.x - p2.x);
        double len2 = (p1.y - p2.y);

        return Math.sqrt( len1 * len1 + len2 * len2 );
    }

    /**
     * Возвращает точку, которая находится между двумя
     * точками.
     * @param p1 - первая точка
     * @param p2 - вторая точка
     * @return точку посередине
     */
    public static PointF midPoint(PointF p1, PointF p2) {
        float modX = (p1.x + p2.x);
        float modY = (p1.y + p2.y);

        return new PointF(modX / 2, modY / 2);
    }

    /**
     * Возвращает точку, являющуюся центром массы полигона
     * (координаты усредняются в целых числах).
     */
    public static GLPointF resolvePolygonGravityCenter(GLPointF... points) {
        // Sums are ints, and each compound += truncates after the addition. For x values 1.5 and
        // 2.5: (int)1.5 = 1, then (int)(1 + 2.5) = 3, and 3 / 2 = 1. An empty array throws
        // ArithmeticException on division.
        int modX = 0;
        int modY = 0;

        for (GLPointF point : points) {
            modX += point.getX();
            modY += point.getY();
        }

        modX /= points.length;
        modY /= points.length;

        return new GLPointF(modX, modY);
    }

    /**
     * Вычисляет расстояние между двумя точками.
     */
    public static float resolveDistanceBetweenPoints(float dx1, float dy1, float dx2, float dy2) {
        float len1 = (dx1 - dx2);
        float len2 = (dy1 - dy2);

        return (float) Math.sqrt( len1 * len1 + len2 * len2 );
    }

    /**
     * Высчитывает bounds фигуры вписывающие все точки.
     * В графическом отображении bounds это прямоугольник,
     * увмещающий все точки.
     *
     * @param points - массив точек для которых будут считаться границы
     * @return прямоугольник bounds
     */
    public static RectF computeBounds(PointF[] points) {
        // An empty array yields an all-zero rectangle. All four sides start from the first point so
        // their extremes are not pinned at 0. top holds the smallest y and bottom the largest.
        RectF bounds = new RectF();

        if (points.length > 0) {
            bounds.top = points[0].y;
            bounds.bottom = points[0].y;
            bounds.left = points[0].x;
            bounds.right = points[0].x;
        }

        for (PointF point : points) {
            if (bounds.top > point.y)
                bounds.top = point.y;
            if (bounds.bottom < point.y)
                bounds.bottom = point.y;

            if (bounds.left > point.x)
                bounds.left = point.x;
            if (bounds.right < point.x)
                bounds.right = point.x;
        }

        return bounds;
    }

    /**
     * Рассчитывает коэфициент изменения масштрабирования для отображения объекта так,
     * чтобы основная сторона отображаемого объекта была продолжениєм ближайшей к ней стороны окна
     * отображения.
     *
     * @param width - ширина промежутка на котором должен полностью размещаться масштабируемый объект: m(X1, X2)
     * @param height - высота промежутка, по которому должен полностью размещаться масштабируемый объект: m(Y1, Y2)
     * @param desiredWidth - ширина масштабируемого объекта
     * @param desiredHeight - висота масштабируемого объекта
     * @param freeAreaX - отступ по оси X, вычитаемый из width с обеих сторон
     * @param freeAreaY - отступ по оси Y, вычитаемый из height с обеих сторон
     * @return оптимальный масштаб
     *          масштаб > 1 => объект увеличивается;
     *          масштаб < 1 => объект уменьшается;
     */
    public static float computeOptimalScale(
            float width, float height,
            float desiredWidth, float desiredHeight,
            float freeAreaX, float freeAreaY) {
        // The margin is removed from both sides, so a width of 1080 with freeAreaX 40 leaves 1000.
        return computeOptimalScale(
                width - (2 * freeAreaX),
                height - (2 * freeAreaY),
                desiredWidth,
                desiredHeight);
    }



    /**
     * Numbers are unsigned decimals such as 12, 12., .5 or 12.5, and each pair is split by exactly
     * one whitespace character. Text between pairs is skipped, so "10 20, 30.5 .25" gives (10,20)
     * and (30.5,0.25). Empty input gives an empty array.
     */
    public static PointF[] getGeometryPoints(String geometry) {

        List<PointF> geometryPoints = new ArrayList<>();

        // пары чисел "X Y", разделённые пробелом
        Pattern pattern = Pattern.compile("(\\.\\d+|\\d+(?:\\.\\d*)?)\\s(\\.\\d+|\\d+(?:\\.\\d*)?)");
        Matcher matcher = pattern.matcher(geometry);
        while (matcher.find()) {
            String pair = geometry.substring(matcher.start(), matcher.end());

            float modX = Float.parseFloat(matcher.group(1));
            float modY = Float.parseFloat(matcher.group(2));

            geometryPoints.add(new PointF(modX, modY));
        }

        return geometryPoints.toArray(new PointF[0]);
    }
    /**
     * Рассчитывает отношение width к height, уменьшенной на удвоенный отступ.
     *
     * @param width - ширина промежутка
     * @param height - высота промежутка
     * @param freeArea - отступ, вычитаемый из height с обеих сторон
     * @return width / (height - 2 * freeArea)
     */
    public static float computeOptimalScale(float width, float height, float freeArea) {
        // width 800, height 600, freeArea 50 gives 800 / 500 = 1.6. If height equals 2 * freeArea,
        // float division returns infinity.
        return width / (height - freeArea * 2);
    }

    /**
     * Рассчитывает коэфициент изменения масштрабирования для отображения объекта так,
     * чтобы основная сторона отображаемого объекта была продолжениєм ближайшей к ней стороны окна
     * отображения.
     *
     * @param width - ширина промежутка на котором должен полностью размещаться масштабируемый объект: m(X1, X2)
     * @param height - высота промежутка, по которому должен полностью размещаться масштабируемый объект: m(Y1, Y2)
     * @param desiredWidth - ширина масштабируемого объекта
     * @param desiredHeight - висота масштабируемого объекта
     * @return оптимальный масштаб
     *          масштаб > 1 => объект увеличивается;
     *          масштаб < 1 => объект уменьшается;
     */
    public static float computeOptimalScale(float width, float height, float desiredWidth, float desiredHeight) {
        // The smaller ratio makes both sides fit. For an area of 1000x500 and an object of
        // 200x200: 5 and 2.5, so 2.5.
        float scaleHeight = (height / desiredHeight);
        float scaleWidth = (width / desiredWidth);

        return scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
    }
}
