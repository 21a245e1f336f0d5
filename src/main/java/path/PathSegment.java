package path;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * One command of SVG path data: the command letter and its numbers. appendToPath draws a list
 * of them into a Path (move, line, horizontal, vertical, cubic, smooth cubic, quadratic, smooth
 * quadratic, arc, close; lower case is relative).
 */
public final class PathSegment {
    public char type;
    public float[] params;

    public PathSegment() {
    }

    public static void appendToPath(PathSegment[] segments, Path path) {
        // current point, last control point, start of the current sub-path
        float[] s = new float[6];
        // Starts as 'm', so a leading S or T finds no earlier curve and uses the current point as
        // its control.
        char previous = 'm';
        for (PathSegment segment : segments) {
            // Each command's returned letter becomes the previous one, which S and T read to
            // decide whether to reflect.
            previous = append(path, s, previous, segment.type, segment.params);
        }
    }

    /**
     * Draws one command, repeating it for each full group of step numbers, and writes the new
     * state back to s. An unknown letter draws nothing and returns the old previous letter. params
     * must not be null.
     */
    private static char append(Path path, float[] s, char previous, char cmd, float[] p) {
        float x = s[0];
        float y = s[1];
        float cx = s[2];
        float cy = s[3];
        float startX = s[4];
        float startY = s[5];
        int step;
        switch (cmd) {
            case 'z':
            case 'Z':
                path.close();
                // After a close, the current point and control point return to the sub-path start.
                s[0] = s[2] = startX;
                s[1] = s[3] = startY;
                // Starts a new contour at that point, so following relative commands begin there.
                path.moveTo(startX, startY);
                return cmd;
            case 'm': case 'M': case 'l': case 'L': case 't': case 'T':
                step = 2;
                break;
            case 'h': case 'H': case 'v': case 'V':
                step = 1;
                break;
            case 'c': case 'C':
                step = 6;
                break;
            case 's': case 'S': case 'q': case 'Q':
                step = 4;
                break;
            case 'a': case 'A':
                step = 7;
                break;
            default:
                return previous;
        }
        // A short trailing group is dropped; for example, L with 5 numbers draws two lines and
        // ignores the last number. Empty params draw nothing.
        for (int k = 0; k + step <= p.length; k += step) {
            switch (cmd) {
                case 'm':
                    x += p[k];
                    y += p[k + 1];
                    // As SVG requires, pairs after the first in a move are lines.
                    if (k > 0) {
                        path.rLineTo(p[k], p[k + 1]);
                    } else {
                        path.rMoveTo(p[k], p[k + 1]);
                        // Only the first pair of a move sets the start that a close returns to.
                        startX = x;
                        startY = y;
                    }
                    break;
                case 'M':
                    x = p[k];
                    y = p[k + 1];
                    if (k > 0) {
                        path.lineTo(x, y);
                    } else {
                        path.moveTo(x, y);
                        startX = x;
                        startY = y;
                    }
                    break;
                case 'l':
                    path.rLineTo(p[k], p[k + 1]);
                    x += p[k];
                    y += p[k + 1];
                    break;
                case 'L':
                    x = p[k];
                    y = p[k + 1];
                    path.lineTo(x, y);
                    break;
                case 'h':
                    path.rLineTo(p[k], 0);
                    x += p[k];
                    break;
                case 'H':
                    x = p[k];
                    path.lineTo(x, y);
                    break;
                case 'v':
                    path.rLineTo(0, p[k]);
                    y += p[k];
                    break;
                case 'V':
                    y = p[k];
                    path.lineTo(x, y);
                    break;
                case 'c':
                    path.rCubicTo(p[k], p[k + 1], p[k + 2], p[k + 3], p[k + 4], p[k + 5]);
                    // Keeps the second control point for a following S to reflect.
                    cx = x + p[k + 2];
                    cy = y + p[k + 3];
                    x += p[k + 4];
                    y += p[k + 5];
                    break;
                case 'C':
                    path.cubicTo(p[k], p[k + 1], p[k + 2], p[k + 3], p[k + 4], p[k + 5]);
                    cx = p[k + 2];
                    cy = p[k + 3];
                    x = p[k + 4];
                    y = p[k + 5];
                    break;
                case 's':
                case 'S': {
                    // Reflects only after a cubic; otherwise the first control point is the
                    // current point.
                    boolean smooth = previous == 'c' || previous == 's' || previous == 'C' || previous == 'S';
                    // For example, at (10,10) with last control (8,6), the reflected point is
                    // (12,14).
                    float rx = smooth ? 2 * x - cx : x;
                    float ry = smooth ? 2 * y - cy : y;
                    // Relative s offsets from the current point; absolute S adds zero.
                    float ox = cmd == 's' ? x : 0;
                    float oy = cmd == 's' ? y : 0;
                    path.cubicTo(rx, ry, ox + p[k], oy + p[k + 1], ox + p[k + 2], oy + p[k + 3]);
                    cx = ox + p[k];
                    cy = oy + p[k + 1];
                    x = ox + p[k + 2];
                    y = oy + p[k + 3];
                    break;
                }
                case 'q':
                    path.rQuadTo(p[k], p[k + 1], p[k + 2], p[k + 3]);
                    cx = x + p[k];
                    cy = y + p[k + 1];
                    x += p[k + 2];
                    y += p[k + 3];
                    break;
                case 'Q':
                    path.quadTo(p[k], p[k + 1], p[k + 2], p[k + 3]);
                    cx = p[k];
                    cy = p[k + 1];
                    x = p[k + 2];
                    y = p[k + 3];
                    break;
                case 't':
                case 'T': {
                    // Reflects only after a quadratic; otherwise the control point is the current
                    // point.
                    boolean smooth = previous == 'q' || previous == 't' || previous == 'Q' || previous == 'T';
                    float qx = smooth ? 2 * x - cx : x;
                    float qy = smooth ? 2 * y - cy : y;
                    float ex = cmd == 't' ? x + p[k] : p[k];
                    float ey = cmd == 't' ? y + p[k + 1] : p[k + 1];
                    path.quadTo(qx, qy, ex, ey);
                    // The derived control point is kept, so a chain of T commands keeps
                    // reflecting.
                    cx = qx;
                    cy = qy;
                    x = ex;
                    y = ey;
                    break;
                }
                default: {
                    // Arc numbers are rx, ry, rotation, large-arc flag, sweep flag, then the end
                    // point.
                    float ex = cmd == 'a' ? x + p[k + 5] : p[k + 5];
                    float ey = cmd == 'a' ? y + p[k + 6] : p[k + 6];
                    arc(path, x, y, ex, ey, p[k], p[k + 1], p[k + 2], p[k + 3] != 0, p[k + 4] != 0);
                    x = cx = ex;
                    y = cy = ey;
                    break;
                }
            }
            // Set after each group, so the second group of an S sees 's' as previous and reflects.
            previous = cmd;
        }
        s[0] = x;
        s[1] = y;
        s[2] = cx;
        s[3] = cy;
        s[4] = startX;
        s[5] = startY;
        return cmd;
    }

    /** SVG elliptical arc from (x0, y0) to (x1, y1), converted to a centre arc. */
    private static void arc(Path path, float x0, float y0, float x1, float y1, float rx, float ry,
                            float rotation, boolean largeArc, boolean sweep) {
        // Identical end points draw nothing, as the SVG arc rules require.
        if (x0 == x1 && y0 == y1) {
            return;
        }
        // Negative radii are taken by their absolute value.
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // A zero radius becomes a straight line to the end point.
        if (rx == 0 || ry == 0) {
            path.lineTo(x1, y1);
            return;
        }
        double phi = Math.toRadians(rotation);
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);
        double dx = (x0 - x1) / 2.0;
        double dy = (y0 - y1) / 2.0;
        double x1p = cos * dx + sin * dy;
        double y1p = -sin * dx + cos * dy;
        double lambda = x1p * x1p / (rx * rx) + y1p * y1p / (ry * ry);
        // Radii too small to reach the end point are scaled up by sqrt(lambda); for example,
        // lambda 4 doubles both.
        if (lambda > 1) {
            rx *= (float) Math.sqrt(lambda);
            ry *= (float) Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
        double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
        // max(0, ...) keeps rounding from putting a negative under the root; the sign chooses
        // which of the two centres fits the flags.
        double coef = den == 0 ? 0 : Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cxp = coef * rx * y1p / ry;
        double cyp = -coef * ry * x1p / rx;
        double centerX = cos * cxp - sin * cyp + (x0 + x1) / 2.0;
        double centerY = sin * cxp + cos * cyp + (y0 + y1) / 2.0;
        double start = Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx);
        double end = Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx);
        double delta = end - start;
        // Forces the turn direction to match the sweep flag.
        if (sweep && delta < 0) {
            delta += 2 * Math.PI;
        } else if (!sweep && delta > 0) {
            delta -= 2 * Math.PI;
        }
        // Path.arcTo takes an axis-aligned oval in degrees, so only an unrotated arc can use it.
        if (rotation == 0) {
            RectF oval = new RectF((float) (centerX - rx), (float) (centerY - ry), (float) (centerX + rx), (float) (centerY + ry));
            // forceMoveTo false joins the arc start to the current point with a line.
            path.arcTo(oval, (float) Math.toDegrees(start), (float) Math.toDegrees(delta), false);
            return;
        }
        // A rotated ellipse is drawn as short line steps along it.
        int steps = Math.max(4, (int) Math.ceil(Math.abs(delta) / (Math.PI / 32)));
        for (int i = 1; i <= steps; i++) {
            double t = start + delta * i / steps;
            double ex = rx * Math.cos(t);
            double ey = ry * Math.sin(t);
            path.lineTo((float) (cos * ex - sin * ey + centerX), (float) (sin * ex + cos * ey + centerY));
        }
    }
}
