JSON.stringify((function () {
  // The results list: every table row that links to an exam gives its title, its date (d.m.y,
  // written y-m-d), its last three numbers as correct, wrong and net, and the link.
  var records = [];
  var rows = document.querySelectorAll('table tr');
  for (var i = 0; i < rows.length; i++) {
    var link = rows[i].querySelector('a[href]');
    if (!link) continue;
    var date = null, nums = [];
    Array.prototype.forEach.call(rows[i].querySelectorAll('td'), function (cell) {
      var text = cell.textContent.trim();
      var d = text.match(/^(\d{1,2})[.\/](\d{1,2})[.\/](\d{4})$/);
      if (d) date = d[3] + '-' + ('0' + d[2]).slice(-2) + '-' + ('0' + d[1]).slice(-2);
      else if (/^-?\d+([.,]\d+)?$/.test(text)) nums.push(text.replace(',', '.'));
    });
    if (!date || nums.length < 3) continue;
    records.push({
      title: link.textContent.trim(),
      date: date,
      correct: parseInt(nums[nums.length - 3], 10),
      wrong: parseInt(nums[nums.length - 2], 10),
      net: parseFloat(nums[nums.length - 1]),
      url: link.href
    });
  }
  return {records: records};
})())
