package com.solbelio.businesscard.ui.view.common;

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

import com.solbelio.businesscard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This fragment has a big {@link ImageView} that shows PDF pages, and 2 {@link ImageButton}s to move between pages. We use
 * a {@link PdfRenderer} to render PDF pages as {@link Bitmap}s.
 */
public class PdfRendererBasicFragment extends Fragment
        implements View.OnClickListener {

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

    /**
     * {@link ImageButton} to move to the previous page.
     */
    private ImageButton mButtonPrevious;

    /**
     * {@link ImageButton} to move to the next page.
     */
    private ImageButton mButtonNext;

    private LinearLayout pageNavigationHolder;

    private String fileUrl;
    private static final String FILENAME= "sample.pdf";
    private int mPageIndex;

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     * @throws IOException When the PDF file cannot be closed.
     */
    private void closeRenderer() throws IOException {
        // The page must be closed before the renderer, because PdfRenderer refuses to close while
        // a page is still open.
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        // The renderer reads through the descriptor, so the descriptor is closed last. The renderer
        // is missing when the file could not be opened as a PDF.
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
        }
        mFileDescriptor.close();
    }

    /**
     * The path is stored under "url" and read back in onCreate. If it is missing, fileUrl stays
     * null.
     */
    public static PdfRendererBasicFragment newInstance(String fileUrl) {

        Bundle bundle = new Bundle();
        bundle.putString("url", fileUrl);

        PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            fileUrl = getArguments().getString("url", null);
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
        // Retrieve the views
        mImageView = (ImageView) view.findViewById(R.id.image);
        mButtonPrevious = (ImageButton) view.findViewById(R.id.previous);
        mButtonNext = (ImageButton) view.findViewById(R.id.next);
        pageNavigationHolder = (LinearLayout) view.findViewById(R.id.pageNavigationHolder);

        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        mPageIndex = 0;
        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.

        if (null != savedInstanceState) {
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }

        // A left swipe advances and a right swipe goes back. Neither does anything until a page is
        // open.
        mImageView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (null != mCurrentPage) showPage(mCurrentPage.getIndex() + 1);
            }
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (null != mCurrentPage) showPage(mCurrentPage.getIndex() - 1);
            }
        });
    }

    /**
     * The renderer is opened on every start and closed on every stop, so it and the current page
     * only exist while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            openRenderer(getActivity());

            showPage(mPageIndex);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        try {
            closeRenderer();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a page has been shown, and the restore then falls back to index
        // 0.
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    private void openRenderer(Context context) throws IOException {

        // If the file does not exist yet, it is filled with the sample PDF from the assets directory.
        File file = new File(fileUrl);
        // The sample asset is copied only when nothing exists at the path, so an existing file is
        // never overwritten.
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
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        if (null != mFileDescriptor) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
            // With zero or one page there is nowhere to move, so the whole navigation bar is
            // removed.
            if (mPdfRenderer.getPageCount() < 2) {
                pageNavigationHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    private void showPage(int index) {
        // Swipes and clicks pass the current index plus or minus one without checking it, so this
        // guard is what makes paging past the first or last page do nothing.
        if( index < 0 || index >= mPdfRenderer.getPageCount()) return;
        // PdfRenderer allows only one open page at a time, so the previous page is closed before
        // openPage is called.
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

        // The bitmap is twice the page size in points, so a 612 x 792 page becomes 1224 x 1584
        // pixels. With no clip and no transform, the page is scaled to fill the whole bitmap.
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mButtonPrevious.setVisibility(View.VISIBLE);
        mButtonNext.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the buttons' layout space. On a single-page document both buttons are
        // hidden.
        if(index + 1 == mPdfRenderer.getPageCount()) {
            mButtonNext.setVisibility(View.INVISIBLE);
        }
        if(index == 0) {
            mButtonPrevious.setVisibility(View.INVISIBLE);
        }
        mImageView.setImageBitmap(bitmap);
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
        getActivity().setTitle(getString(R.string.app_name));
    }

    public int getPageCount() {
        return mPdfRenderer.getPageCount();
    }

    @Override
    public void onClick(View view) {
        if (null == mCurrentPage) return;
        switch (view.getId()) {
            case R.id.previous: {
                // Move to the previous page
                showPage(mCurrentPage.getIndex() - 1);
                break;
            }
            case R.id.next: {
                // Move to the next page
                showPage(mCurrentPage.getIndex() + 1);
                break;
            }
        }
    }

}
