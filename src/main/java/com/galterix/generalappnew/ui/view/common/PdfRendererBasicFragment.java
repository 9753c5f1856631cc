package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galterix.generalappnew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Renders a single page at a time with PdfRenderer. The renderer and its descriptor are opened in
 * onStart and closed in onStop, so they are held only while the fragment is started.
 */
public class PdfRendererBasicFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Asset copied to the target path when the PDF file does not exist yet.
     */
    private static final String FILENAME = "sample.pdf";

    /**
     * Key string for saving the state of current page index.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;

    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;

    /**
     * {@link ImageView} that shows a PDF page as a {@link Bitmap}
     */
    private ImageView mImageView;
    private LinearLayout pageNavigationHolder;

    /**
     * {@link ImageButton} to move to the previous page.
     */
    private ImageButton mButtonPrevious;

    /**
     * {@link ImageButton} to move to the next page.
     */
    private ImageButton mButtonNext;
    /**
     * Page shown on start. It is restored from saved state and defaults to 0.
     */
    private int mPageIndex;
    private String fileUrl;

    public PdfRendererBasicFragment() {
    }

    public static PdfRendererBasicFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            fileUrl = bundle.getString("url", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_renderer_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView = view.findViewById(R.id.image);
        mButtonPrevious = view.findViewById(R.id.previous);
        mButtonNext = view.findViewById(R.id.next);
        pageNavigationHolder = view.findViewById(R.id.pageNavigationHolder);

        // Bind events.
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        mPageIndex = 0;
        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
        // Swipes reuse showPage, which ignores out-of-range indexes. Swiping past the first or
        // last page, or before a page is open, does nothing.
        mImageView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (null != mCurrentPage) {
                    showPage(mCurrentPage.getIndex() - 1);
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (null != mCurrentPage) {
                    showPage(mCurrentPage.getIndex() + 1);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The order matters: showPage reads the page count from the renderer that openRenderer
            // creates.
            openRenderer(getActivity());
            showPage(mPageIndex);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file leaves the image empty and shows the exception message in a
            // toast.
            Toast.makeText(getActivity(), "Error! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        try {
            // Exceptions from closing are swallowed so super.onStop always runs.
            closeRenderer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current page index.
        if (null != mCurrentPage) {
            // Stored only once a page has been shown. Otherwise the restore falls back to page 0.
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     *
     */
    private void openRenderer(Context context) throws IOException {
        // If the file is missing, copy the sample PDF from the assets directory.
        File file = new File(fileUrl);
        // A path with no file is first filled with the bundled sample asset, copied in 1024-byte
        // chunks. A missing file therefore opens the sample instead of failing.
        if (!file.exists()) {
            InputStream asset = context.getAssets().open(FILENAME);
            FileOutputStream output = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            int size;
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
        }
        // This is the PdfRenderer we use to render the PDF.
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);

            // A one-page document hides the whole navigation row.
            if (mPdfRenderer.getPageCount() < 2) {
                pageNavigationHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     * @throws IOException When the PDF file cannot be closed.
     */
    private void closeRenderer() throws IOException {
        // The open page is closed first, then the renderer, then the descriptor it reads from.
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        // The renderer is missing when the file could not be opened as a PDF.
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
        }
        mFileDescriptor.close();
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    private void showPage(int index) {
        // Out-of-range indexes return early, so callers may pass the current index plus or minus
        // one without checking. The bitmap is twice the page size on each side. For example, a
        // 612×792 page renders to 1224×1584 ARGB pixels, about 7.8 million bytes.
        if (index < 0 || mPdfRenderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (null != mCurrentPage) {
            try {
                mCurrentPage.close();
            } catch (Exception e) {
                Log.d("", "showPage: ");
            }

        }

        // Use `openPage` to open a specific page in PDF.
        mCurrentPage = mPdfRenderer.openPage(index);

        // Important: the destination bitmap must be ARGB (not RGB).
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth() * 2, mCurrentPage.getHeight() * 2, Bitmap.Config.ARGB_8888);

        // Here, we render the page onto the Bitmap.
        // To render a portion of the page, use the second and third parameter. Pass nulls to get
        // the default result.
        // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // Both buttons are reset before the end checks. In a one-page document index 0 is also the
        // last page, so both end up invisible.
        mButtonPrevious.setVisibility(View.VISIBLE);
        mButtonNext.setVisibility(View.VISIBLE);


        if (index + 1 == mPdfRenderer.getPageCount()) {
            mButtonNext.setVisibility(View.INVISIBLE);
        }

        if (index == 0) {
            mButtonPrevious.setVisibility(View.INVISIBLE);
        }
        // Display the page
        mImageView.setImageBitmap(bitmap);


        // updateUi also disables the same buttons at the ends, so an end button is both invisible
        // and disabled.
        updateUi();
    }

    /**
     * Updates the state of 2 control buttons in response to the current page index.
     */
    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);
        // The title is reset to the app name on every page change.
        getActivity().setTitle(getString(R.string.app_name));
    }

    /**
     * Gets the number of pages in the PDF.
     *
     * @return The number of pages.
     */
    public int getPageCount() {
        // Valid only while the renderer is open, between onStart and onStop.
        return mPdfRenderer.getPageCount();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (null == mCurrentPage) {
            return;
        }
        if (id == R.id.previous) {
            // Move to the previous page
            showPage(mCurrentPage.getIndex() - 1);
        } else if (id == R.id.next) {
            // Move to the next page
            showPage(mCurrentPage.getIndex() + 1);
        }
    }
}
