/*
 * Downloads, decodes, scales and encodes bitmaps. URL reads go through openFlushedStream, which
 * connects with caching off and wraps the body in FlushedInputStream. decodeSampledBitmap opens
 * the URL twice, once to read only the bounds and once to decode with a power-of-two sample size,
 * while downloadBytes reads the whole body via Files.readAll. computeScaledSize is the shared rule
 * for fitting a size inside a box with its aspect ratio kept, and it returns null when nothing
 * needs shrinking.
 */
package ds.framework.v4.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Bitmaps {

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // A null size means the bitmap already fits, so the same instance is returned.
        Point newSize = computeScaledSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (newSize == null) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, newSize.x, newSize.y, true);
    }

    // Opens the url twice: first to read the image bounds, then to decode it with a sample size.
    public static Bitmap decodeSampledBitmap(URL url, int maxWidth, int maxHeight) throws IOException {

        InputStream resource = null;

        try {

            BitmapFactory.Options dimensions = new BitmapFactory.Options();

            //First decode with inJustDecodeBounds=true to check dimensions
            dimensions.inJustDecodeBounds = true;
            resource = openFlushedStream(url);
            BitmapFactory.decodeStream(resource, null, dimensions);
            // Closed here because the bounds pass consumes this stream; the finally block only
            // closes the second one.
            resource.close();

            Debug.debug("Bitmaps", "original size: " + dimensions.outWidth + "x" + dimensions.outHeight + " ");

            // Calculate inSampleSize
            int inSampleSize = 1;
            if (dimensions.outHeight > maxHeight || dimensions.outWidth > maxWidth) {

                // Calculate ratios of height and width to requested height and width

                final int height = dimensions.outHeight;
                final int width = dimensions.outWidth;

                // Gives the smallest power of two n with 1/n at most the target ratio: height 1000
                // and maxHeight 300 give ratio 0.3, log(0.3)/log(0.5)=1.74, ceil 2, factor 4. When
                // this side already fits, the exponent rounds to 0, giving 1.
                int heightReduction = (int) Math.pow(2, (int) Math.ceil(Math.log(maxHeight / (double) height) / Math.log(0.5)));

                int widthReduction = (int) Math.pow(2, (int) Math.ceil(Math.log(maxWidth / (double) width) / Math.log(0.5)));


                // The larger factor wins so that both sides fit: width 800 and maxWidth 600 give a
                // width factor of 2, and max(4,2)=4 decodes to about 250x200.
                inSampleSize = Math.max(heightReduction, widthReduction);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            resource = openFlushedStream(url);

            // This can return null if the data cannot be decoded, so callers must check the
            // result.
            Bitmap bitmap = BitmapFactory.decodeStream(resource, null, options);
            if (bitmap != null) Debug.debug("Bitmaps", "new size: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " ");

            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (resource!=null) resource.close();
        }

    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Point computeScaledSize(int width, int height, int maxWidth, int maxHeight) {

        if(width > maxWidth || height > maxHeight) {

            double widthScale = maxWidth / (double) width;
            double heightScale = maxHeight / (double) height;

            // The smaller scale is applied to both sides so the result fits both limits: 800x400
            // into 200x200 gives widthScale 0.25 and heightScale 0.5, so the result is 200x100.
            if(widthScale > heightScale) {
                return new Point((int) (width * heightScale), maxHeight);
            } else
                return new Point(maxWidth, (int) (height * widthScale));

        } else {

            // fits already: no new size
            return null;

        }

    }

    public static byte[] toPngBytes(Bitmap pic) {

        // convert to bytestream
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change its output.
        pic.compress(Bitmap.CompressFormat.PNG, 100, byteArrayStream);

        return byteArrayStream.toByteArray();

    }

    // explicit image format for compression
    public static byte[] toBytes(Bitmap pic, Bitmap.CompressFormat compressionFormat) {

        // convert to bytestream
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        // Quality 100 asks lossy formats such as JPEG for their highest quality.
        pic.compress(compressionFormat, 100, byteArrayStream);

        return byteArrayStream.toByteArray();

    }

    public static byte[] downloadBytes(URL url) throws IOException {

        // open stream
        InputStream resource = null;

        try {

            resource = openFlushedStream(url);
            // Files.readAll reads to the end of the stream without closing it; closing is left to
            // the finally block.
            return Files.readAll(resource);

        } catch (IOException e) {

            throw e;

        } catch(OutOfMemoryError e) {

            throw e;

        } finally {

            if(resource != null)
                resource.close();

        }

    }

    public static byte[] scaleBytes(byte[] bytes, int maxWidth, int maxHeight) {

        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

        //First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        // Only the bounds are decoded. If the bytes are not an image, the sizes come out as -1,
        // which computeScaledSize treats as fitting, so the input is returned unchanged.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, dimensions);

        Point size = computeScaledSize(dimensions.outWidth, dimensions.outHeight, maxWidth, maxHeight);

        if(size != null) {

            int width = size.x;
            int height = size.y;

            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Filtering is off here, unlike in scaleBitmap. Both bitmaps are recycled once the
            // bytes are produced, so neither may be used afterwards.
            final Bitmap rescaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
            bitmap.recycle();
            // Any resized output is PNG, whatever the input format was.
            bytes = toBytes(rescaled, compressFormat);
            rescaled.recycle();

        }

        return bytes;

    }

    private static FlushedInputStream openFlushedStream(URL url) throws IOException {

        // open stream
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.connect();
        InputStream stream = connection.getInputStream();

        // swallow errors
        try { stream.reset(); } catch(Throwable e){}

        // return wrapper
        return new FlushedInputStream(stream);

    }

    // Skips by reading single bytes when the wrapped stream makes no progress
    public static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0;

            // Each pass asks the wrapped stream to skip the remainder. When it skips nothing, one
            // byte is read, which either makes progress or detects end of stream, so the loop
            // cannot spin. Example: skip(10), where in.skip returns 0 and then 9, reads one byte
            // and then skips 9, for a total of 10.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1;
                        // we read one byte
                    }
                }

                totalBytesSkipped += bytesSkipped;
            }

            // This is less than n only when end of stream was reached.
            return totalBytesSkipped;
        }

    }
}
