/*
 * Feeds a RecyclerView with book titles, each drawn on a coloured book background chosen by its
 * position. When built with a list, the constructor fills a drawable list long enough for every
 * position. Binding turns each title's separator markers into blank lines before showing it. When
 * built without a list, the adapter reports one item and inflates an empty-state layout for it,
 * whose holder keeps no view references.
 */
package edu.ellavo.studentmobile.adapter.recyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.ellavo.studentmobile.R;

import java.util.ArrayList;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.BookViewHolder> {

    /**
     * Null only when the no-argument constructor is used, and that null switches every method to
     * the empty-state path.
     */
    private ArrayList<String> listBooks;
    /**
     * One background per position, repeating blue, purple, yellow, green, red.
     */
    private ArrayList<Integer> LIST_CIRCLES_DRAWABLES;

    public BooksAdapter() {
    }

    public BooksAdapter(ArrayList<String> listBooks) {
        this.listBooks = listBooks;
        fillDrawablesArray(listBooks.size());
    }

    /**
     * Adds 5 * (size / 5 + 1) entries, which is always more than size, so any position below size
     * has a drawable; sizes under 5 are raised to 5. Example: size 12 gives 12 / 5 = 2, so three
     * passes and 15 entries, and position 7 gets yellow because 7 % 5 = 2.
     */
    void fillDrawablesArray(int size) {
        if (listBooks != null) {
            if (size < 5)
                size = 5;
            LIST_CIRCLES_DRAWABLES = new ArrayList<>();
            for (int i = 0; i <= size / 5; i++) {

                LIST_CIRCLES_DRAWABLES.add(R.drawable.book_blue);
                LIST_CIRCLES_DRAWABLES.add(R.drawable.book_purple);
                LIST_CIRCLES_DRAWABLES.add(R.drawable.book_yellow);
                LIST_CIRCLES_DRAWABLES.add(R.drawable.book_green);
                LIST_CIRCLES_DRAWABLES.add(R.drawable.book_red);

            }
        }
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        // Skipped in the empty state, where the holder's views were never looked up and are null.
        if (listBooks != null) {
            for (int i = 0; i < listBooks.size(); i++) {
                handleBookName(listBooks.get(position));
                holder.tvBookName.setText(handleBookName(listBooks.get(position)));
                holder.layoutBook.setBackgroundResource(LIST_CIRCLES_DRAWABLES.get(position));
            }
        }
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is not read; the layout depends only on whether a list was given.
        if (listBooks == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_books_rv, parent, false);
            return new BookViewHolder(itemView, -1);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.std_book_item, parent, false);
        return new BookViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (listBooks != null)
            return listBooks.size();
        else
            return 1; //Size = one to display the empty RV
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layoutBook;
        protected TextView tvBookName;

        /**
         * Used for the empty-state row; type is not read and both view fields stay null.
         */
        public BookViewHolder(View itemView, int type) {
            super(itemView);
        }

        public BookViewHolder(View itemView) {
            super(itemView);
            layoutBook = (LinearLayout) itemView.findViewById(R.id.layout_book);
            tvBookName = (TextView) itemView.findViewById(R.id.tv_book_name);
        }
    }

    /**
     * Turns each "|a", "|b", "|c", "=" and "/" into a blank line, in that order, so
     * "Title|bAuthor/Publisher" becomes "Title\n\nAuthor\n\nPublisher". The input must be
     * non-null.
     */
    private String handleBookName(String bookName) {
        if (bookName.contains("|a"))
            bookName = bookName.replace("|a", "\n\n");

        if (bookName.contains("|b"))
            bookName = bookName.replace("|b", "\n\n");

        if (bookName.contains("|c"))
            bookName = bookName.replace("|c", "\n\n");

        if (bookName.contains("="))
            bookName = bookName.replace("=", "\n\n");

        if (bookName.contains("/"))
            bookName = bookName.replace("/", "\n\n");

        return bookName;
    }
}
