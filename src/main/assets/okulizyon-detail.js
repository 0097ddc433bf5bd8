JSON.stringify((function () {
  // One exam's page: every table row of five or more cells, as texts (lesson, questions, correct,
  // wrong, blank, net); the "Toplam" row among them carries the exam's totals.
  var rows = [];
  Array.prototype.forEach.call(document.querySelectorAll('table tr'), function (row) {
    var cells = Array.prototype.map.call(row.querySelectorAll('th,td'), function (cell) {
      return cell.textContent.trim();
    });
    if (cells.length >= 5) rows.push(cells);
  });
  if (!rows.length) return {error: 'Sonuç tablosu bulunamadı.'};
  return {rows: rows, averages: [], rankings: [], partial: false};
})())
